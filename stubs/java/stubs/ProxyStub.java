// Stands in for the network between the app and its servers: an HTTP proxy on loopback, and the TLS end of www.notes-cloud.example reached through CONNECT.
package stubs;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

class ProxyStub implements Runnable {
    static final String TLS_HOST = "www.notes-cloud.example";
    static final char[] PASSWORD = "changeit".toCharArray();

    final KeyStore trustStore;
    final SSLContext clientContext;
    private final SSLContext serverContext;
    private final ServerSocket server;
    private final WebStub web;

    ProxyStub(WebStub web) throws Exception {
        this.web = web;
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
        gen.initialize(256);
        KeyPair kp = gen.generateKeyPair();
        X500Name name = new X500Name("CN=" + TLS_HOST);
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder cb = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86400000L),
                new Date(now + 3650L * 86400000L), name, kp.getPublic());
        cb.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.dNSName, TLS_HOST)));
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(cb.build(new JcaContentSignerBuilder("SHA256withECDSA").build(kp.getPrivate())));

        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("stub", kp.getPrivate(), PASSWORD, new Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);

        trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("stub", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);
        clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);

        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this, "stub-proxy");
        t.setDaemon(true);
        t.start();
    }

    int port() { return server.getLocalPort(); }

    void stop() {
        try { server.close(); } catch (IOException ignored) { }
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "stub-proxy-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // one request per connection; a CONNECT to the TLS host is answered inside the tunnel with our certificate
    private void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            List<String> head = readHead(in);
            if (head.isEmpty()) return;
            OutputStream out = sock.getOutputStream();
            if (head.get(0).startsWith("CONNECT ")) {
                if (!head.get(0).split(" ")[1].equalsIgnoreCase(TLS_HOST + ":443")) {
                    out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                // the server end of TLS over the tunnel (the 4-argument form works with JSSE and with Conscrypt, which Robolectric puts first)
                try (SSLSocket tls = (SSLSocket) serverContext.getSocketFactory().createSocket(sock, TLS_HOST, 443, true)) {
                    tls.setUseClientMode(false);
                    InputStream tin = new BufferedInputStream(tls.getInputStream());
                    exchange(readHead(tin), tin, tls.getOutputStream());
                }
            } else {
                exchange(head, in, out);
            }
        } catch (IOException ignored) {
        }
    }

    // the request line is split as method, target (everything between, raw JSON and all), version
    private void exchange(List<String> head, InputStream in, OutputStream out) throws IOException {
        if (head.isEmpty()) return;
        String line = head.get(0);
        String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int length = 0;
        for (String h : head)
            if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
        byte[] body = in.readNBytes(length);
        int q = target.indexOf('?');
        WebStub.Reply r = web.answer(q < 0 ? target : target.substring(0, q), q < 0 ? null : target.substring(q + 1), body);
        out.write(("HTTP/1.1 " + r.code + (r.code == 200 ? " OK" : " Error") + "\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: "
                + r.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(r.body);
        out.flush();
    }

    private static List<String> readHead(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            if (b == '\n') {
                String l = line.toString(StandardCharsets.ISO_8859_1).replaceAll("\r$", "");
                if (l.isEmpty()) break;
                lines.add(l);
                line.reset();
            } else {
                line.write(b);
            }
        }
        return lines;
    }
}
