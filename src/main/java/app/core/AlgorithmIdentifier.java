package app.core;

import java.util.Arrays;

/**
 * This class is used to store in ASN.1 terms, the AlgorithmIdentifier
 * type:
 * <p>
 * AlgorithmIdentifier ::= SEQUENCE {
 * 		algorithm OBJECT IDENTIFIER,
 * 		parameters ANY OPTIONAL }
 *
 */
public class AlgorithmIdentifier extends DerSequence {

	/**
	 * Starts as an empty OID; create() and setAlgorithm replace it with a different object.
	 */
	private ObjectIdentifier algorithm = new ObjectIdentifier("algorithm");
	private HexPayload parameters = new HexPayload("parameters");
	/**
	 * Cached DER output. Once encode() has filled it, later calls to setAlgorithm or setParameters
	 * no longer change what encode() returns.
	 */
	private byte[] encoded;

	/*
	 * Default constructor
	 */
	public AlgorithmIdentifier() {
		super("ai");
		initFields(); 
	}

	/*
	 * Constructor
	 * @param fieldName name of the field
	 */
	public AlgorithmIdentifier(String fieldName) 
	{
		super(fieldName);
		initFields();
	}

	/*
	 * Creates an AlgorithmIdentifier class corresponding to the specified
	 * algorithm and field name.
	 * @param field name of field to the AlgorithmIdentifier
	 * @param alg the name of the algorithm
	 * @return the sequence containing the algorithm OID and encoded NULL parameters
	 */
	public static AlgorithmIdentifier create(String field, String alg) {
		AlgorithmIdentifier ai = new AlgorithmIdentifier(field);
		ObjectIdentifier algID = new ObjectIdentifier("algorithm");
		algID.setValue((Object) alg);
		ai.setAlgorithm(algID);
		NullValue nv = new NullValue("null");
		HexPayload params = new HexPayload("parameters");
		// Parameters carry the DER encoding of NULL, so sequences built here always include the
		// optional second field.
		params.setData((Object) nv.encode());
		ai.setParameters(params);
		return ai;
	}

	/**
	 * Returns the parameters field.
	 * @return the parameters
	 */
	public HexPayload getParameters() 
	{
		return this.parameters;
	}

	/**
	 * Sets the algorithm OID field.
	 * @param a the algorithm OID to set
	 */
	public void setAlgorithm(ObjectIdentifier a) 
	{
		this.algorithm = a;
	}

	/**
	 * Sets the parameters field, the 2nd field of the
	 * "AlgorithmIdentifier" sequence.
	 * @param p the parameters
	 */
	public void setParameters(HexPayload p) 
	{
		this.parameters = p;
	}

	/** 
	 * Returns true if the algorithm of this class matches the one of ai and,
	 * when requested, the parameters match as well.
	 * @param ai an AlgorithmIdentifier
	 * @param chkParams true to check parameter match
	 * @return true if they match
	 */
	public boolean algorithmEquals(AlgorithmIdentifier ai, boolean chkParams) {
		// Both algorithm values are cast to String; a null value on this side throws
		// NullPointerException.
		if (!((String)algorithm.getValue()).equals((String)ai.getAlgorithm().getValue()))
			return false;

		// Parameters are compared byte by byte through Arrays.equals, so two null payloads count
		// as equal.
		if (chkParams)
			return Arrays.equals((byte[])parameters.getBytes(), (byte[])ai.getParameters().getBytes());

		return true;
	}

	/*
	 * Returns the encoded octets of the contained attributes to this value.
	 * @return the encoded octets
	 */
	@Override
	public byte[] encode() 
	{
		if (encoded != null)
			return encoded;

		// Components are re-registered so the objects now held in the fields are encoded, not the
		// ones added by the constructor.
		super.clearComponents(); 
		initFields();

		encoded = super.encode();		
		return encoded;
	}

	/**
	 * Configures the values and optionality of the default sequence.
	 */
	protected void initFields() 
	{
		super.addComponent(algorithm);
		super.addComponent(parameters);
		// Marked optional so the sequence may be encoded or read without parameters.
		parameters.setOptional(true);
	}

	 /**
     * Returns the algorithm OID.
     * @return the OID
     */
    public ObjectIdentifier getAlgorithm() 
    {
        return algorithm;
    }
}
