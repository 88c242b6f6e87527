// Stand-in for the Kakao link SDK's message builder: the link is the template id.
package app.core;

public class KakaoSession {

	private String templateId;

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String build() throws KakaoLinkException {
		if (templateId == null || templateId.length() == 0) {
			throw new KakaoLinkException("no template id");
		}
		return "kakaolink://send?template_id=" + templateId;
	}
}
