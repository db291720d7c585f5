// Stand-in for the update server that UpdateChecker asks for the latest version information. It
// listens on 127.0.0.1 as an HTTP proxy would and answers a request for any address with the
// version XML that UpdateChecker.parseVersionInfo reads (Program_Version, and Lorrerel_Update_Info
// inside Lorrerel_Extensions when change text is given). Nothing goes on to the internet.
//
// Start: java -cp <classes> com.lorrerel.app.stubs.VersionInfoServer [port [version [change text]]]
// (port 8642, version the program's own fl.version by default). On start it sets the program's
// proxy preference (proxy.use, proxy.server, proxy.port of the com/lannetia/app preferences
// node, which FLApplication.getProxyInfo reads) to 127.0.0.1 and that port.
package com.lorrerel.app.stubs;

import com.lannetia.app.AppSettings;
import com.lannetia.app.FLPreferenceData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public final class VersionInfoServer
{
	public static final int DEFAULT_PORT = 8642;

	private final HttpServer server;

	public VersionInfoServer(final int port, final String version, final String changeInfo) throws IOException
	{
		final byte[] body = versionXml(version, changeInfo).getBytes(StandardCharsets.UTF_8);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> answer(exchange, body));
	}

	private static void answer(final HttpExchange exchange, final byte[] body) throws IOException
	{
		exchange.getRequestBody().readAllBytes();
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String versionXml(final String version, final String changeInfo)
	{
		final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Version_Info>\n");
		sb.append("  <Program_Version>").append(escape(version)).append("</Program_Version>\n");
		if (changeInfo != null) {
			sb.append("  <Lorrerel_Extensions><Lorrerel_Update_Info>").append(escape(changeInfo))
					.append("</Lorrerel_Update_Info></Lorrerel_Extensions>\n");
		}
		return sb.append("</Version_Info>\n").toString();
	}

	private static String escape(final String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public void start()
	{
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	/**
	 * Points the program's proxy preference at this server.
	 */
	public void setProxyPreference() throws BackingStoreException
	{
		final Preferences node = Preferences.userNodeForPackage(FLPreferenceData.class);
		node.putBoolean(AppSettings.USE_PROXY_SERVER, true);
		node.put(AppSettings.PROXY_SERVER, "127.0.0.1");
		node.putInt(AppSettings.PROXY_PORT, getPort());
		node.flush();
	}

	public static void main(final String[] args) throws Exception
	{
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		final String version = args.length > 1 ? args[1]
				: ResourceBundle.getBundle("com.lannetia.app.FLStrings").getString("fl.version");
		final String changeInfo = args.length > 2 ? args[2] : null;
		final VersionInfoServer server = new VersionInfoServer(port, version, changeInfo);
		server.start();
		server.setProxyPreference();
		System.out.println("Version information (" + version + ") served on 127.0.0.1:" + server.getPort());
	}
}
