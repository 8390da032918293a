// Stands in for the fingerprint device's RD service app (intent in.gov.uidai.rdservice.fp.CAPTURE), which is a
// device: from the PID_OPTIONS it is given it builds the PID_DATA reply that the app reads in onActivityResult,
// with a fresh AES-256 session key encrypting the captured block (no real UIDAI certificate here).
package standin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class RdDevice {
    static final SecureRandom RANDOM = new SecureRandom();

    // a capture with the finger on the device
    public static String capture(String pidOptions) {
        try {
            Element opts = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(pidOptions.getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName("Opts").item(0);
            String fCount = attribute(opts, "fCount", "1"), fType = attribute(opts, "fType", "0");
            String iCount = attribute(opts, "iCount", "0"), env = attribute(opts, "env", "P");
            StringBuilder bios = new StringBuilder();
            for (int i = 0; i < Integer.parseInt(fCount); i++) {
                // Each Bio block holds random bytes rather than a captured minutiae record, so
                // nothing downstream can match it against a real finger.
                bios.append("<Bio type=\"FMR\" posh=\"UNKNOWN\">").append(base64(random(64))).append("</Bio>");
            }
            byte[] pid = ("<Pid ts=\"" + LocalDateTime.now().withNano(0) + "\" ver=\"" + attribute(opts, "pidVer", "2.0")
                    + "\"><Bios>" + bios + "</Bios></Pid>").getBytes(StandardCharsets.UTF_8);
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey sessionKey = generator.generateKey();
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sessionKey);
            String data = base64(cipher.doFinal(pid));
            String hmac = base64(cipher.doFinal(MessageDigest.getInstance("SHA-256").digest(pid)));
            // The session key goes into Skey as plain Base64, whereas a real RD service encrypts
            // it with the UIDAI public key certificate that ci names. The nmPoints and qScore
            // values are random here rather than measured from a capture.
            return "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + fCount + "\" fType=\"" + fType
                    + "\" iCount=\"" + iCount + "\" nmPoints=\"" + (30 + RANDOM.nextInt(20)) + "\" pCount=\"0\" pType=\"0\""
                    + " qScore=\"" + (60 + RANDOM.nextInt(35)) + "\"/><DeviceInfo dpId=\"STANDIN.RD\" rdsId=\"STANDIN.RDS.001\""
                    + " rdsVer=\"1.0.0\" mi=\"FP100\" mc=\"STANDIN-MODEL-CERT\" dc=\"5f1c2a9e-standin-fp100-0001\">"
                    + "<additional_info><Param name=\"srno\" value=\"SN0001\"/></additional_info></DeviceInfo>"
                    + "<Skey ci=\"" + (env.equals("P") ? "20291231" : "20261231") + "\">" + base64(sessionKey.getEncoded())
                    + "</Skey><Hmac>" + hmac + "</Hmac><Data type=\"X\">" + data + "</Data></PidData>";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // the reply of a device that is not connected
    public static String notConnected() {
        return "<PidData><Resp errCode=\"720\" errInfo=\"Device not ready\" fCount=\"0\" iCount=\"0\" nmPoints=\"0\""
                + " pCount=\"0\" pType=\"0\" qScore=\"0\"/></PidData>";
    }

    static String attribute(Element element, String name, String otherwise) {
        return element != null && element.hasAttribute(name) ? element.getAttribute(name) : otherwise;
    }

    static byte[] random(int n) {
        byte[] bytes = new byte[n];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
