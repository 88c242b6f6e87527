/*
 * Decides whether an Intent may be used. It must resolve to an activity whose package is
 * installed, meets an optional minimum version code and is signed with one of two fixed
 * certificates. resolveVerifiedIntent returns the same Intent when every check passes and null
 * when any check fails, so callers only test for null.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

public class PackageVerifier {

	protected static Intent resolveVerifiedIntent(Context context, Intent intent, int minVersionCode) {

		if (intent == null)
			return null;
		// A null resolution is rejected before any package lookup.
		ResolveInfo info = PackageUtils.resolveActivity(context, intent);
		if (info == null)
			return null;

		if (!isTrustedPackage(context, info.activityInfo.packageName, minVersionCode))
			return null;

		return intent;
	}

	private static boolean isTrustedPackage(Context context, String packageName, int minVersionCode) {

		PackageInfo packageInfo;

		try {
			// GET_SIGNATURES makes packageInfo.signatures available. A package that is not
			// installed counts as untrusted.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		// check version
		if (minVersionCode > 0 && packageInfo.versionCode < minVersionCode)
			return false;
		// check signatures
		Signature[] signatures = packageInfo.signatures;
		// Reached only after the version check, which a minVersionCode of 0 or less turns off;
		// e.g. a minimum of 5 rejects versionCode 4. One matching signature among the package's
		// signatures is enough.
		for (Signature signature : signatures) {

			String sig = signature.toCharsString();

			// Each signature's hex text must equal one of the two fixed strings exactly; any
			// difference in the encoded certificate fails the match.
			if (sig
					.equals("308201db30820144a00302010202044c707197300d06092a864886f70d01010505003031310b3009060355040613026b6f310e300c060355040a13056b616b616f31123010060355040b13096b616b616f7465616d3020170d3130303832323030333834375a180f32313130303732393030333834375a3031310b3009060355040613026b6f310e300c060355040a13056b616b616f31123010060355040b13096b616b616f7465616d30819f300d06092a864886f70d010101050003818d0030818902818100aef387bc86e022a87e66b8c42153284f18e0c468cf9c87a241b989729dfdad3dd9e1847546d01a2819ba77f3974a47b473c926acae173fd90c7e635000721feeef6705da7ae949a35b82900a0f67d9464d73ed8a98c37f4ac70729494a17469bc40d4ee06d043b09147ebadc55fa1020968d7036c5fb9b8c148cba1d8e9d9fc10203010001300d06092a864886f70d0101050500038181005569be704c68cff6221c1e04dd8a131110f9f5cd2138042286337fd6014a1b1d2d3eeb266ae1630afe56bf63c07dd0b5c8fad46dcb9f802f9a7802fb89eb3b4777b9665bb1ed9feaf1dc7cac4f91abedfc81187ff6d2f471dbd12335d2c0ef0e2ee719df6e763f814b9ac91f8be37fd11d40686700d66be6de22a1836f060f01"))
				return true;
			else if (sig.equals("308201e53082014ea00302010202044f4ae542300d06092a864886f70d01010505003037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f6964204465627567301e170d3132303232373032303635385a170d3432303231393032303635385a3037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f696420446562756730819f300d06092a864886f70d010101050003818d0030818902818100c0b41c25ef21a39a13ce89c82dc3a14bf9ef0c3094aa2ac1bf755c9699535e79119e8b980c0ecdcc51f259eb0d8b2077d41de8fcfdeaac3f386c05e2a684ecb5504b660ad7d5a01cce35899f96bcbd099c9dcb274c6eb41fef861616a12fb45bc57a19683a8a97ab1a33d9c70128878b67dd1b3a388ad5121d1d66ff04c065ff0203010001300d06092a864886f70d0101050500038181000418a7dacb6d13eb61c8270fe1fdd006eb66d0ff9f58f475defd8dc1fb11c41e34ce924531d1fd8ad26d9479d64f54851bf57b8dfe3a5d6f0a01dcad5b8c36ac4ac48caeff37888c36483c26b09aaa9689dbb896938d5afe40135bf7d9f12643046301867165d28be0baa3513a5084e182f7f9c044d5baa58bdce55fa1845241"))
				return true;

		}

		return false;

	}

}
