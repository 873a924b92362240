/*
 * Stand-in for the replica (PDF e-paper) back end that the reader SDK calls at
 * ReplicaApiConfiguration.apiUrl: a small working server on 127.0.0.1 (JDK HttpServer) with the
 * API methods the SDK sends (.xhtml, XML answers whose Status is empty on success). It keeps
 * accounts with their access tokens and paid subscription types, download sessions, the content
 * packages of each region with their publications, authorises downloads (free packages for
 * anyone, the others for a session holding a paid subscription) and serves each publication as a
 * zip of one PDF per page with its metadata (publication.xml): an article a page, whose odd pages
 * carry enrichments, two pictures with captions (PNGs of one colour that it serves, and packs in
 * the zip as items/<id>) and a link to a page that it serves.
 */
package replicaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class ReplicaServer {

    /** Minimum download speed, in kB/s, below which the reader warns of a slow connection. */
    private static final int MINIMUM_SPEED = 20;
    private static final List<String> AUTHENTICATION_PROVIDERS = Arrays.asList("EMAIL", "TOKEN");

    private static final class Account {
        final int id;
        final String email, password, accessToken, firstName, lastName;
        final Set<String> paidSubscriptionTypes;

        Account(int id, String email, String password, String accessToken, String firstName, String lastName, Set<String> paid) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.accessToken = accessToken;
            this.firstName = firstName;
            this.lastName = lastName;
            this.paidSubscriptionTypes = paid;
        }
    }

    private static final class Session {
        final int userId;
        String subscriptionType;

        Session(int userId) {
            this.userId = userId;
        }
    }

    private static final class ContentPackage {
        final int id, pageCount;
        final String region, name, price;
        final LocalDate date;
        final List<int[]> publications = new ArrayList<>(); // {publication id, main (1) or supplement (0)}

        ContentPackage(int id, String region, String name, LocalDate date, String price, int pageCount) {
            this.id = id;
            this.region = region;
            this.name = name;
            this.date = date;
            this.price = price;
            this.pageCount = pageCount;
        }

        boolean free() {
            return Float.parseFloat(price) == 0;
        }
    }

    private final HttpServer http;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<Integer, ContentPackage> packages = new HashMap<>();
    private final Map<Integer, Session> sessions = new HashMap<>();
    private final Map<String, Integer> downloadTokens = new HashMap<>();
    private final Set<Integer> users = new LinkedHashSet<>();
    /** Emails that a password was sent to. */
    public final List<String> sentPasswords = new ArrayList<>();
    private int nextId = 1;

    private ReplicaServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/replica/", this::handle);
    }

    /** Starts a server on an ephemeral port of 127.0.0.1. */
    public static ReplicaServer start() throws IOException {
        ReplicaServer server = new ReplicaServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/replica/";
    }

    public synchronized void addAccount(String email, String password, String accessToken, String... paidSubscriptionTypes) {
        accounts.add(new Account(nextId++, email, password, accessToken, email.split("@")[0], "Reader",
                new LinkedHashSet<>(Arrays.asList(paidSubscriptionTypes))));
    }

    /**
     * A content package of a region with its main publication (id publicationId) and the given
     * supplements, each of pageCount pages. A price of 0 makes it free.
     */
    public synchronized void addContentPackage(int id, String region, String name, LocalDate date, String price,
                                               int pageCount, int publicationId, int... supplementIds) {
        ContentPackage contentPackage = new ContentPackage(id, region, name, date, price, pageCount);
        contentPackage.publications.add(new int[]{publicationId, 1});
        for (int supplement : supplementIds) {
            contentPackage.publications.add(new int[]{supplement, 0});
        }
        packages.put(id, contentPackage);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        String path = exchange.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        try {
            synchronized (this) {
                if (method.equals("DownloadPublication.xhtml")) {
                    send(exchange, 200, "application/zip", publicationZip(query));
                } else if (method.equals("Picture.png")) {
                    send(exchange, 200, "image/png", picture(query));
                } else if (method.equals("Link.html")) {
                    send(exchange, 200, "text/html", "<html><body><p>Publication " + escape(query.get("publicationID"))
                            + ", page " + escape(query.get("page")) + ", online.</p></body></html>");
                } else {
                    send(exchange, 200, "text/xml", reply("", "", answer(method, query)));
                }
            }
        } catch (ApiError e) {
            int code = method.equals("DownloadPublication.xhtml") ? e.code : 200;
            send(exchange, code, "text/xml", reply(String.valueOf(e.code), e.getMessage(), ""));
        } catch (RuntimeException e) {
            send(exchange, 400, "text/xml", reply("400", "Bad request: " + e, ""));
        }
    }

    private static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private String answer(String method, Map<String, String> q) throws ApiError {
        switch (method) {
            case "ContentPackageList.xhtml": {
                String region = q.get("downloadToken");
                StringBuilder out = new StringBuilder();
                List<ContentPackage> list = new ArrayList<>();
                for (ContentPackage p : packages.values()) {
                    if (p.region.equals(region)) list.add(p);
                }
                if (list.isEmpty()) throw new ApiError(401, "Unknown download token");
                list.sort(Comparator.comparing((ContentPackage p) -> p.date).reversed());
                int count = Integer.parseInt(q.getOrDefault("count", "30"));
                for (ContentPackage p : list.subList(0, Math.min(count, list.size()))) {
                    out.append("<ContentPackage>").append(el("ContentPackageID", p.id)).append(el("Name", p.name))
                            .append(el("Date", p.date)).append(el("Price", p.price))
                            .append(el("PaymentMethod", p.free() ? "Free" : "Subscription")).append(el("Format", "PDF"))
                            .append("</ContentPackage>");
                }
                return out.toString();
            }
            case "StartSession.xhtml": {
                int userId = Integer.parseInt(q.getOrDefault("UserID", "0"));
                if (!users.contains(userId)) {
                    userId = nextId++;
                    users.add(userId);
                }
                int sessionId = nextId++;
                sessions.put(sessionId, new Session(userId));
                return el("UserID", userId) + el("SessionID", sessionId);
            }
            case "ValidateToken.xhtml": {
                Account account = null;
                for (Account a : accounts) {
                    if (a.accessToken.equals(q.get("token"))) account = a;
                }
                if (account == null) throw new ApiError(401, "Unknown access token");
                String type = q.get("subscriptionType");
                if (!account.paidSubscriptionTypes.contains(type)) {
                    throw new ApiError(402, "No paid subscription of type " + type);
                }
                return subscriber(account, type, q);
            }
            case "ValidateUser.xhtml": {
                for (Account a : accounts) {
                    if (a.email.equalsIgnoreCase(q.get("email")) && a.password.equals(q.get("password"))) {
                        return subscriber(a, a.paidSubscriptionTypes.isEmpty() ? null : a.paidSubscriptionTypes.iterator().next(), q);
                    }
                }
                throw new ApiError(401, "Wrong email or password");
            }
            case "ValidateInAppSubscription.xhtml":
                // Store purchases are not part of this server: no in-app subscription is ever paid.
                throw new ApiError(402, "No in-app subscription was bought");
            case "Authorize.xhtml": {
                Session session = sessions.get(Integer.parseInt(q.getOrDefault("SessionID", "0")));
                if (session == null) throw new ApiError(401, "Unknown session");
                ContentPackage p = packages.get(Integer.parseInt(q.get("contentPackageID")));
                if (p == null) throw new ApiError(404, "Unknown content package");
                if ("Free".equals(q.get("paymentMethod"))) {
                    if (!p.free()) throw new ApiError(402, "Content package " + p.id + " is not free");
                } else if (session.subscriptionType == null) {
                    throw new ApiError(403, "No valid subscription in this session");
                }
                String token = UUID.randomUUID().toString();
                downloadTokens.put(token, p.id);
                return el("DownloadToken", token);
            }
            case "PublicationList.xhtml": {
                ContentPackage p = authorised(q.get("downloadToken"), Integer.parseInt(q.get("contentPackageID")));
                StringBuilder out = new StringBuilder();
                for (int[] publication : p.publications) {
                    out.append("<Publication>").append(el("PublicationID", publication[0]))
                            .append(el("Name", p.name + (publication[1] == 1 ? "" : " supplement " + publication[0])))
                            .append(el("Main", publication[1] == 1)).append(el("Date", p.date)).append("</Publication>");
                }
                return out.toString();
            }
            case "SendPassword.xhtml":
                for (Account a : accounts) {
                    if (a.email.equalsIgnoreCase(q.get("email"))) {
                        sentPasswords.add(a.email);
                        return "";
                    }
                }
                throw new ApiError(404, "No account for this email address");
            case "AuthenticationProviders.xhtml": {
                StringBuilder out = new StringBuilder();
                for (String provider : AUTHENTICATION_PROVIDERS) out.append(el("Provider", provider));
                return out.toString();
            }
            case "SpeedDetection.xhtml":
                return el("MinimumSpeed", MINIMUM_SPEED);
            default:
                throw new ApiError(404, "Unknown method " + method);
        }
    }

    /** Ties the subscription (if paid) to the caller's session and describes the subscriber. */
    private String subscriber(Account account, String subscriptionType, Map<String, String> q) {
        Session session = sessions.get(Integer.parseInt(q.getOrDefault("SessionID", "0")));
        if (session != null) session.subscriptionType = subscriptionType;
        return el("UserID", account.id) + el("FirstName", account.firstName) + el("LastName", account.lastName)
                + el("SubscriptionType", subscriptionType == null ? "" : subscriptionType)
                + el("SubscriptionReference", "S-" + account.id) + el("UserReference", "U-" + account.id);
    }

    private ContentPackage authorised(String downloadToken, int contentPackageId) throws ApiError {
        Integer authorised = downloadTokens.get(downloadToken);
        if (authorised == null || authorised != contentPackageId) throw new ApiError(403, "Download not authorised");
        return packages.get(contentPackageId);
    }

    private byte[] publicationZip(Map<String, String> q) throws ApiError, IOException {
        int publicationId = Integer.parseInt(q.get("publicationID"));
        Integer packageId = downloadTokens.get(q.get("downloadToken"));
        ContentPackage p = packageId == null ? null : authorised(q.get("downloadToken"), packageId);
        if (p == null || p.publications.stream().noneMatch(pub -> pub[0] == publicationId)) {
            throw new ApiError(403, "Download not authorised");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StringBuilder metadata = new StringBuilder("<Publication id=\"" + publicationId + "\">");
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int page = 1; page <= p.pageCount; page++) {
                String file = String.format("page_%03d.pdf", page);
                String title = p.name + ", page " + page;
                zip.putNextEntry(new ZipEntry(file));
                zip.write(pdf(title));
                zip.closeEntry();
                int id = publicationId * 100 + page;
                metadata.append("<Page id=\"").append(id).append("\" number=\"").append(page).append("\" category=\"")
                        .append(page == 1 ? "Front" : "News").append("\" file=\"").append(file).append("\">")
                        .append("<Article id=\"").append(id).append("\" x=\"0.1\" y=\"0.1\" width=\"0.8\" height=\"0.4\">")
                        .append("<Item id=\"").append(id).append("\" type=\"text/html\" title=\"").append(escape(title)).append("\">")
                        .append(escape("<p>Article of " + title + ".</p>")).append("</Item>");
                if (page % 2 == 1) {
                    String query = "?publicationID=" + publicationId + "&page=" + page;
                    for (int picture = 1; picture <= 2; picture++) {
                        String caption = escape("Caption of picture " + picture + ", " + title);
                        metadata.append("<Item id=\"").append(id * 10 + picture).append("\" type=\"image/url\" title=\"")
                                .append(escape("Picture " + picture + ", " + title)).append("\" caption=\"")
                                .append(caption).append("\" url=\"")
                                .append(escape(apiUrl() + "Picture.png" + query + "&picture=" + picture)).append("\">")
                                .append(caption).append("</Item>");
                        // the picture's file as well, which the download unpacks into the publication's items folder
                        zip.putNextEntry(new ZipEntry("items/" + (id * 10 + picture)));
                        zip.write(picture(Map.of("publicationID", String.valueOf(publicationId), "page", String.valueOf(page),
                                "picture", String.valueOf(picture))));
                        zip.closeEntry();
                    }
                    metadata.append("<Item id=\"").append(id * 10 + 3).append("\" type=\"ad/url\" title=\"")
                            .append(escape(title + " online")).append("\" url=\"").append(escape(apiUrl() + "Link.html" + query))
                            .append("\"/>");
                }
                metadata.append("</Article></Page>");
            }
            zip.putNextEntry(new ZipEntry("publication.xml"));
            zip.write(metadata.append("</Publication>").toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A 320 x 240 PNG of one colour, which the publication, page and picture numbers choose. */
    private static byte[] picture(Map<String, String> q) throws IOException {
        int[] pixels = new int[320 * 240];
        Arrays.fill(pixels, Color.HSBtoRGB((Integer.parseInt(q.get("publicationID")) + Integer.parseInt(q.get("page")) * 3
                + Integer.parseInt(q.get("picture")) * 5) / 16f, 0.6f, 0.9f));
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 320, 240, pixels, 0, 320);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /** A one-page A4 PDF showing the text. */
    static byte[] pdf(String text) {
        String content = "BT /F1 24 Tf 60 760 Td (" + text.replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String reply(String status, String message, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Reply>" + el("Status", status) + el("StatusMessage", message) + body + "</Reply>";
    }

    private static String el(String name, Object value) {
        return "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
