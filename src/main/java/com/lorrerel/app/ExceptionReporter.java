/*
 * Shows a modal dialog with an exception's stack trace, a comment box and an email field, and lets
 * the user dismiss it, save the report to a file or post it to a web address. reportException
 * builds the text with stackTraceText. It then loops on the option dialog until the user picks OK,
 * closes the dialog, or a save or send attempt finishes. A static flag keeps nested calls from
 * opening a second dialog, and the email the user typed is handed back to the caller.
 */
package com.lorrerel.app;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import com.lorrerel.FLResources;
import com.lorrerel.ThrowableHolder;
import com.lorrerel.ui.ApplicationPlatform;

public final class ExceptionReporter {
    // Keeps a second report dialog from opening while one is already showing.
    private static boolean interactiveAllowed = true;

    /**
     * Returns the email field text, untrimmed, when it is not empty. It returns null when the
     * field is empty or when another report is already showing. postUrl, defaultFilename and proxy
     * are used only when the user saves or sends.
     */
    public static String reportException(final Throwable t, final String program, final Describable proxy, final String defaultFilename, final String postUrl, final String defaultEmail) {
        if (ExceptionReporter.interactiveAllowed) {
            ExceptionReporter.interactiveAllowed = false;
            final FLResources res = AppRes.instance;
            StringBuilder report = stackTraceText(t);
            // A pending throwable held by ThrowableHolder is added after a blank line, so both
            // traces go out in one report.
            final Throwable cause = ThrowableHolder.takePending();
            if (cause != null) {
                report.append("\n\n");
                report.append(stackTraceText(cause));
            }
            String reportText = report.toString();
            // The report sits above the comment area and the email row below it, in the North,
            // Center and South slots of this BorderLayout.
            final JPanel p = new JPanel(new BorderLayout());
            final JTextArea ta = new JTextArea(reportText);
            ta.setEditable(false);
            final JScrollPane sp = new JScrollPane(ta, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            sp.setPreferredSize(new Dimension(720, 420));
            p.add(sp, "North");
            final JPanel commentPanel = new JPanel(new BorderLayout());
            commentPanel.add(Box.createVerticalStrut(8), "North");
            final JLabel comment = new JLabel(res.getString("app.send.report.enter.comment", "Please enter a comment about what you were doing when this exception occured."));
            comment.setFont(comment.getFont().deriveFont(Font.BOLD));
            commentPanel.add(comment, "Center");
            final JTextArea commentTextArea = new JTextArea();
            final JScrollPane csp = new JScrollPane(commentTextArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            csp.setPreferredSize(new Dimension(720, 80));
            commentPanel.add(csp, "South");
            p.add(commentPanel, "Center");
            final Box emailBox = new Box(BoxLayout.X_AXIS);
            final JLabel emailLabel = new JLabel(res.getString("app.send.report.enter.email", "Your email address:") + " ");
            emailLabel.setFont(comment.getFont().deriveFont(Font.BOLD));
            emailBox.add(emailLabel);
            final JTextField emailField = new JTextField();
            emailBox.add(emailField);
            if (defaultEmail != null) {
                emailField.setText(defaultEmail);
            }
            // The trailing strut adds 400 pixels of preferred width to the email row.
            emailBox.add(Box.createHorizontalStrut(400));
            p.add(emailBox, "South");
            // Option indices drive the loop below: 0 is OK, 1 is Save, 2 is Send Report.
            final Object[] options = { res.getString("app.ok", "OK"), res.getString("app.save", "Save"), res.getString("app.send.report", "Send Report") };
            int result;
            // Only Save and Send Report enter the loop body; OK, or closing the dialog (which
            // returns -1), ends it without saving or sending. Inside, continue shows the dialog
            // again, and the final break ends the loop after one save or send.
            while ((result = JOptionPane.showOptionDialog(null, p, t.getClass().getName(), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0])) == 1 || result == 2) {
                if (result == 1) {
                    final JFileChooser saveReportDialog = new JFileChooser();
                    saveReportDialog.setSelectedFile(new File(defaultFilename));
                    final int saveResult = saveReportDialog.showSaveDialog(null);
                    // Anything other than APPROVE_OPTION returns to the report dialog.
                    if (saveResult != JFileChooser.APPROVE_OPTION) {
                        continue;
                    }
                    final File saveFile = saveReportDialog.getSelectedFile();
                    if (saveFile == null) {
                        continue;
                    }
                    // Any failure while writing is swallowed and the loop still breaks, so a
                    // failed save closes the dialog with no message.
                    try {
                        final PrintWriter pw = new PrintWriter(new FileOutputStream(saveFile));
                        // The file starts with a header line naming the program, the platform
                        // display name and the current date, followed by the report text.
                        pw.print("Exception in ");
                        pw.print(program);
                        pw.print(" for ");
                        pw.print(ApplicationPlatform.getInstance().getDisplayName());
                        pw.print(" on ");
                        pw.println(new Date().toString());
                        pw.print(reportText);
                        String comments = commentTextArea.getText();
                        if (comments != null) {
                            comments = comments.trim();
                            // A comment of only whitespace counts as absent, which also tells the
                            // email step below whether to add an extra line break.
                            if (comments.length() <= 0) {
                                comments = null;
                            }
                            else {
                                pw.println("");
                                pw.println("");
                                pw.print(comments);
                            }
                        }
                        // The email goes on the line after the comment, or after a blank line when
                        // there is no comment: without a comment, two line breaks precede it.
                        String email = emailField.getText();
                        if (email != null) {
                            email = email.trim();
                            if (email.length() > 0) {
                                if (comments == null) {
                                    pw.println("");
                                }
                                pw.println("");
                                pw.print(email);
                            }
                        }
                        pw.close();
                    }
                    catch (Exception ex) {}
                }
                else {
                    String comments = commentTextArea.getText();
                    String email = emailField.getText();
                    if (comments != null) {
                        comments = comments.trim();
                        if (comments.length() == 0) {
                            comments = null;
                        }
                    }
                    if (comments == null) {
                        final int rc = JOptionPane.showConfirmDialog(null, res.getString("app.send.report.no.comments.message", "You did not supply any comments about this exception.\nDo you want to send this report without any comments?"), res.getString("app.send.report.no.comments.title", "Report Message"), JOptionPane.YES_NO_OPTION);
                        // NO_OPTION returns to the dialog so a comment can be added.
                        // Closing the confirm box gives -1 and the report is sent anyway.
                        if (rc == JOptionPane.NO_OPTION) {
                            continue;
                        }
                    }
                    if (email != null) {
                        email = email.trim();
                        if (email.length() == 0) {
                            email = null;
                        }
                    }
                    try {
                        final URL url = new URL(postUrl);
                        // A proxy is used only when the Describable gives a non-null host and a
                        // positive port, its description being the host and its code the port. For
                        // example, code 8080 makes an HTTP proxy on port 8080.
                        Proxy proxyToUse = null;
                        if (proxy == null) {
                            proxyToUse = Proxy.NO_PROXY;
                        }
                        else {
                            final String host = proxy.getDescription();
                            final int port = proxy.getCode();
                            if (host == null || port <= 0) {
                                proxyToUse = Proxy.NO_PROXY;
                            }
                            else {
                                final SocketAddress sa = new InetSocketAddress(host, port);
                                proxyToUse = new Proxy(Proxy.Type.HTTP, sa);
                            }
                        }
                        final HttpURLConnection conn = (HttpURLConnection)url.openConnection(proxyToUse);
                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        final OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
                        // The body is form encoded: program, platform, date and report always,
                        // then comment and email only when non-empty. Each value is URL-encoded as
                        // UTF-8, and the body ends in CRLF.
                        osw.write("program=");
                        osw.write(URLEncoder.encode(program, "UTF-8"));
                        osw.write("&platform=");
                        osw.write(URLEncoder.encode(ApplicationPlatform.getInstance().getDisplayName(), "UTF-8"));
                        osw.write("&date=");
                        osw.write(URLEncoder.encode(new Date().toString(), "UTF-8"));
                        osw.write("&report=");
                        osw.write(URLEncoder.encode(reportText, "UTF-8"));
                        if (comments != null) {
                            osw.write("&comment=");
                            osw.write(URLEncoder.encode(comments, "UTF-8"));
                        }
                        if (email != null) {
                            osw.write("&email=");
                            osw.write(URLEncoder.encode(email, "UTF-8"));
                        }
                        osw.write("\r\n");
                        osw.flush();
                        osw.close();
                        // Opening the input stream makes the connection send the request and wait
                        // for the response; any error here is swallowed like the others.
                        conn.getInputStream();
                    }
                    catch (Exception ex2) {}
                }
                // Reached after one save or send attempt, whether it succeeded or not.
                break;
            }
            // Cleared only after the dialog loop ends, so calls made while the dialog is showing
            // return null at once.
            ExceptionReporter.interactiveAllowed = true;
            final String email = emailField.getText();
            if (email.length() > 0) {
                return email;
            }
        }
        return null;
    }

    /**
     * Produces the class name, a newline, then the message (the text null when there is none),
     * then one tab-indented at line per frame. The cause's text, built the same way, follows
     * recursively down the cause chain.
     */
    private static StringBuilder stackTraceText(final Throwable t) {
        final StringBuilder contents = new StringBuilder(t.getClass().getName());
        contents.append('\n');
        contents.append(t.getMessage());
        final StackTraceElement[] stackTraceElements = t.getStackTrace();
        for (final StackTraceElement el : stackTraceElements) {
            contents.append("\n\tat ");
            contents.append(el);
        }
        if (t.getCause() != null) {
            contents.append(stackTraceText(t.getCause()).toString());
        }
        return contents;
    }
}
