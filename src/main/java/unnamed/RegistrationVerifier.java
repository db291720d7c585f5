/*
 * Posts the owner name and registration key as a form-encoded request to the address in the
 * upgrade resources, going through the application's HTTP proxy when one is set. The first line of
 * the reply sets one of the dialog's upgradeToken, activationKey or errorMessage fields.
 * VerificationResultHandler is then queued on the Swing event thread in every case, failures
 * included.
 */
package unnamed;

import com.lorrerel.app.Describable;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLRes;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.SwingUtilities;

/**
 * The registration verifier posts the registration information the user entered
 * to the verification server. On return from the server it stores any key and/or
 * error message provided in the dialog; when done, the dialog is informed on the
 * event thread so it can update the user interface.
 */
final class RegistrationVerifier implements Runnable {
  
  final UpgradeDialog dialog;
  
  RegistrationVerifier(final UpgradeDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void run() {
    // Determine the proxy
    Describable proxyInfo = ((FLApplication) FLApplication.getInstance()).getProxyInfo();
    Proxy proxy = Proxy.NO_PROXY;
    
    // A proxy is used only when a non-empty host is set; its code supplies the port.
    if (proxyInfo != null) {
      String host = proxyInfo.getDescription();
      if (host != null && host.length() > 0) {
        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, proxyInfo.getCode()));
      }
    }
    
    try {
      URL url = new URL(FLRes.INSTANCE.getString("fl.upgrade.verifyurl"));

      // Both values are URL-encoded as UTF-8, so spaces and ampersands in a name cannot break the
      // form fields.
      String params = "direct=yes&ownername=" + URLEncoder.encode(dialog.registration.ownerName, "UTF-8") + 
        "&regkey=" + URLEncoder.encode(dialog.registration.registrationKey, "UTF-8");
          
      HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      connection.setRequestProperty("Content-Length", "" + 
          Integer.toString(params.getBytes().length));
      connection.setRequestProperty("Content-Language", "en-US");  
          
      connection.setUseCaches(false);
      connection.setDoInput(true);
      connection.setDoOutput(true);

      //Send request
      DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
      wr.writeBytes(params);
      wr.flush();
      wr.close();
          
      //Get Response  
      InputStream is = connection.getInputStream();
      BufferedReader rd = new BufferedReader(new InputStreamReader(is));
      // Only the first line is read. An empty reply makes readLine return null, and the resulting
      // exception lands in the catch below.
      String line = rd.readLine().trim();
      
      // The prefix chooses the field: "GOOD: abc" stores "abc" as upgradeToken, "FREE:" fills
      // activationKey, "BAD:" carries the server's message, and anything else gets the generic
      // message.
      if (line.startsWith("GOOD:")) {
        dialog.upgradeToken = line.substring(5).trim();
      } else if (line.startsWith("FREE:")) {
        dialog.activationKey = line.substring(5).trim();
      } else if (line.startsWith("BAD:")) {
        dialog.errorMessage = line.substring(4).trim();
      } else {
        dialog.errorMessage = FLRes.INSTANCE.getString("fl.upgrade.unable.contact.server");
      }
    } catch (Exception e) {
      // Any failure, from a bad URL to a network error, reports the same contact message.
      dialog.errorMessage = FLRes.INSTANCE.getString("fl.upgrade.unable.contact.server");
    }
    
    SwingUtilities.invokeLater(new VerificationResultHandler(this));
  }
}
