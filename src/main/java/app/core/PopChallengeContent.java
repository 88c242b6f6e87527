package app.core;

/**
 * POPODecKeyChallContent: SEQUENCE OF Challenge.
 */
public class PopChallengeContent extends SequenceOf {

	public PopChallengeContent(String name) {
		super(name, new ZkpSequence("Challenge"));
	}
}
