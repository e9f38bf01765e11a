/*
 * Stores in HWF an MD5 sum of the host name, OS name, architecture and user name joined by '|'. A
 * host name that cannot be resolved is taken as 'unknown'.
 */
package un.accounts.sharedUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;

import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

import un.kernel.util.AsyMD5Sum;

/**
 * Records in the document (HWF) the fingerprint of the workstation that sends it.
 */
public class R_SetHardwareFingerprint extends Rule {

	public void apply(KernelEvent e) {
		Document doc = e.getData().getDocument();
		String host;
		try {
			host = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException ex) {
			host = "unknown";
		}
		try {
			doc.de("HWF").tryToSetContent(AsyMD5Sum.computeMd5Sum(host + "|" + System.getProperty("os.name") + "|"
					+ System.getProperty("os.arch") + "|" + System.getProperty("user.name")));
		} catch (NoSuchAlgorithmException ex) {
			// If MD5 is unavailable, HWF is left as it was and only the stack trace is printed.
			ex.printStackTrace();
		}
	}
}
