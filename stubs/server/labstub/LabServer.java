/*
 * Stand-in for the lab's servers, which can't be had here: the lab's SOAP web service
 * (/bnws.asmx, its files under /AppDataFiles/ and the result PDFs under /Results/) and the
 * address lookup service (/bnwslic.asmx, GetLabServerIp), both on one loopback port.
 * It speaks SOAP 1.1 and answers JSON shaped like the app's JsonClasses, keeping its state in
 * memory from the seed data below; the images, PDFs and update package it serves are generated
 * placeholders.
 *
 * Run:  java stubs/server/labstub/LabServer.java [port] [--app-version N]
 * (a version above 14 makes the app open its update screen).
 */
package labstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public class LabServer {
    static final int PAGE_SIZE = 5;
    static final int TURNS_PER_DAY = 40;

    public static void main(String[] args) throws IOException {
        int port = 8080, version = 14;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--app-version")) version = Integer.parseInt(args[++i]);
            else port = Integer.parseInt(args[i]);
        }
        LabServer server = start(port);
        server.appVersion = version;
        System.out.println("Lab service stand-in on http://" + server.address() + "/bnws.asmx (app version " + version + ")");
    }

    public static LabServer start(int port) throws IOException {
        LabServer server = new LabServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        return server;
    }

    private HttpServer http;
    /** The app version GetAndroidAppVersion reports; the app itself is 14. */
    public volatile int appVersion = 14;

    public String address() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- state

    static class NewsItem {
        long id;
        String title, text, writer, date;
        List<Integer> categoryIds;
        final Set<String> viewers = new HashSet<>(), likers = new HashSet<>(), bookmarkers = new HashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        long id;
        String device, userName, text, date, time;
        boolean fromLab, accepted;
        final Set<String> likers = new HashSet<>();
    }

    /** An admission on the lab's side; the debt is in rials, -1 when the lab can't tell it. */
    static class Admission {
        String admitId, date;
        int status;
        long debt;
        boolean accepted, hasDebt;

        Admission(String admitId, int status, String date, boolean hasDebt, long debt, boolean accepted) {
            this.admitId = admitId;
            this.status = status;
            this.date = date;
            this.hasDebt = hasDebt;
            this.debt = debt;
            this.accepted = accepted;
        }
    }

    static class Patient {
        final String idMode;
        final List<Admission> admissions;

        Patient(String idMode, Admission... admissions) {
            this.idMode = idMode;
            this.admissions = new ArrayList<>(Arrays.asList(admissions));
        }
    }

    final String[][] insurances = {{"1", "تامین اجتماعی"}, {"2", "خدمات درمانی"}, {"3", "آزاد"}};
    final String[][] categories = {{"1", "سلامت"}, {"2", "تغذیه"}, {"3", "آزمایش ها"}};
    final List<NewsItem> news = new ArrayList<>();
    long lastCommentId = 100;

    final int pollId = 1;
    final String pollQuestion = "از خدمات آزمایشگاه چقدر راضی هستید؟";
    final int[] pollOptionIds = {11, 12, 13};
    final String[] pollOptions = {"خیلی زیاد", "متوسط", "کم"};
    final int[] pollVotes = {4, 2, 1};

    /** The votes each option of the poll has. */
    public synchronized int[] pollVotes() {
        return pollVotes.clone();
    }
    final Set<String> pollVoters = new HashSet<>();

    final long galleryVersion = 3;
    final String[][] gallery = {
            {"1", "eq_1.png", "دستگاه بیوشیمی", "آنالیز خودکار نمونه های خون"},
            {"2", "eq_2.png", "دستگاه هماتولوژی", "شمارش سلول های خون"},
            {"3", "eq_3.png", "دستگاه هورمون", "سنجش هورمون ها به روش الایزا"}};
    final long aboutVersion = 2;
    final String[][] about = {
            {"about_1.png", "1385/06/15", "تاسیس", "آزمایشگاه در سال ۱۳۸۵ آغاز به کار کرد."},
            {"about_2.png", "1398/11/02", "گواهینامه", "دریافت گواهی استاندارد کیفیت."}};
    final long contactVersion = 5;

    final Map<String, Patient> patients = new HashMap<>();
    final Map<String, Integer> turns = new HashMap<>();
    /** Admissions sent by SaveAdmit: their fields, the photo under "photo" as bytes. */
    public final List<Map<String, Object>> onlineAdmissions = new ArrayList<>();
    /** Payments registered by RegisterPayment: uniqueId, price, description, payNumber. */
    public final List<Map<String, String>> payments = new ArrayList<>();

    LabServer() {
        String[][] seed = {
                {"1", "فشار خون را جدی بگیرید", "اندازه گیری منظم فشار خون از سکته پیشگیری می کند.", "1", "1403/01/20"},
                {"2", "ویتامین دی در زمستان", "کمبود ویتامین دی در فصل سرد شایع است.", "2", "1403/02/05"},
                {"3", "آمادگی برای آزمایش قند", "پیش از آزمایش قند ناشتا ده ساعت چیزی نخورید.", "3", "1403/02/18"},
                {"4", "آب کافی بنوشید", "نوشیدن آب کافی به کار کلیه ها کمک می کند.", "2", "1403/03/01"},
                {"5", "چکاپ سالانه", "یک بار در سال آزمایش های پایه را انجام دهید.", "1,3", "1403/03/22"},
                {"6", "کم خونی و آهن", "علائم کم خونی را بشناسید و آهن کافی مصرف کنید.", "1,2", "1403/04/10"},
                {"7", "جواب آزمایش آنلاین", "جواب آزمایش را با شماره ملی در برنامه ببینید.", "3", "1403/05/07"}};
        for (String[] row : seed) {
            NewsItem item = new NewsItem();
            item.id = Long.parseLong(row[0]);
            item.title = row[1];
            item.text = row[2];
            item.writer = "روابط عمومی آزمایشگاه";
            item.date = row[4];
            item.categoryIds = new ArrayList<>();
            for (String id : row[3].split(",")) item.categoryIds.add(Integer.parseInt(id));
            news.add(item);
        }
        NewsItem last = news.get(news.size() - 1);
        last.comments.add(comment("another-device", "مریم", "خیلی کاربردی بود، ممنون", "1403/05/08", "10:15", false));
        last.comments.add(comment("lab", "آزمایشگاه", "خواهش می کنیم، سلامت باشید", "1403/05/08", "12:40", true));

        patients.put("0012345678", new Patient("id",
                new Admission("1001", 9, "1403/02/10", false, 0, true),
                new Admission("1002", 7, "1403/04/21", true, 250000, true),
                new Admission("1003", 5, "1403/05/30", false, 0, false)));
        patients.put("0087654321", new Patient("id2",
                new Admission("52", 8, "1403/03/15", false, 0, true),
                new Admission("53", 7, "1403/04/01", true, -1, true),
                new Admission("54", 2, "1403/04", false, 0, false)));
    }

    Comment comment(String device, String userName, String text, String date, String time, boolean fromLab) {
        Comment comment = new Comment();
        comment.id = ++lastCommentId;
        comment.device = device;
        comment.userName = userName;
        comment.text = text;
        comment.date = date;
        comment.time = time;
        comment.fromLab = fromLab;
        comment.accepted = true;
        return comment;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("POST") && (path.equals("/bnws.asmx") || path.equals("/bnwslic.asmx")))
                soap(exchange, path.equals("/bnwslic.asmx"));
            else if (exchange.getRequestMethod().equals("GET") && path.startsWith("/AppDataFiles/"))
                file(exchange, path.substring("/AppDataFiles/".length()));
            else if (exchange.getRequestMethod().equals("GET") && path.startsWith("/Results/"))
                result(exchange, path.substring("/Results/".length()));
            else
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void soap(HttpExchange exchange, boolean lookup) throws IOException {
        Element method;
        Map<String, String> params = new LinkedHashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
            Element body = firstElement(envelope, "Body");
            method = body == null ? null : firstElement(body, null);
            if (method == null) throw new IllegalArgumentException("no method in the SOAP body");
            for (Node node = method.getFirstChild(); node != null; node = node.getNextSibling())
                if (node instanceof Element) {
                    Element param = (Element) node;
                    boolean nil = "true".equals(param.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
                    params.put(param.getLocalName(), nil ? null : param.getTextContent());
                }
        } catch (Exception e) {
            fault(exchange, "Client", "Malformed SOAP request: " + e.getMessage());
            return;
        }
        String name = method.getLocalName();
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        if (action == null || !action.replace("\"", "").endsWith("/" + name)) {
            fault(exchange, "Client", "SOAPAction does not name " + name);
            return;
        }
        if (lookup != name.equals("GetLabServerIp")) {
            fault(exchange, "Client", "Unknown method " + name);
            return;
        }
        String result;
        try {
            result = call(name, params);
        } catch (UnsupportedOperationException e) {
            fault(exchange, "Client", "Unknown method " + name);
            return;
        } catch (RuntimeException e) {
            result = message(false, true, false, "درخواست نامعتبر است: " + e.getMessage());
        }
        String ns = method.getNamespaceURI() == null ? "" : method.getNamespaceURI();
        String content = result == null ? "<" + name + "Response xmlns=\"" + xml(ns) + "\" />"
                : "<" + name + "Response xmlns=\"" + xml(ns) + "\"><" + name + "Result>" + xml(result) + "</" + name + "Result></" + name + "Response>";
        send(exchange, 200, "text/xml; charset=utf-8", envelope(content));
    }

    private static void fault(HttpExchange exchange, String code, String text) throws IOException {
        send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:" + code + "</faultcode><faultstring>" + xml(text) + "</faultstring></soap:Fault>"));
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static Element firstElement(Element parent, String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element && (localName == null || localName.equals(node.getLocalName())))
                return (Element) node;
        return null;
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- the methods

    /** Answers the method's JSON text, or null for a method without a result. */
    synchronized String call(String name, Map<String, String> p) {
        String device = p.get("uniqueId") == null ? "" : p.get("uniqueId");
        switch (name) {
            case "GetLabServerIp": {
                String token = p.get("token");
                if (token == null || token.trim().isEmpty())
                    return json(map("IsSuccessful", false, "IsException", false, "IsInfo", true, "Message", "این آزمایشگاه شناخته نشد"));
                return json(map("LabServerIp", address()));
            }
            case "GetAndroidAppVersion":
                return String.valueOf(appVersion);
            case "GetAndroidAppTitle":
                return json(map("AppTitle", "آزمایشگاه تشخیص طبی"));
            case "GetInsuraces":
                return json(map("InsuranceItems", idNames(insurances)));
            case "GetNewsCategories":
                return json(map("NewsCategories", idNames(categories)));
            case "GetAppUpdateInfo":
                return json(map("AppUpdateDownloadLink", "http://" + address() + "/AppDataFiles/BonyanAndroidApp.apk"));
            case "GetPatientResultDownloadLinkDir":
                return json(map("Link", "http://" + address() + "/Results/"));
            case "GetMyTurn":
                return myTurn(required(p, "date"));
            case "SaveAdmit":
                return saveAdmit(p, device);
            case "GetAdmitResults":
                return admitResults(required(p, "nationalId"));
            case "RegisterPayment":
                return registerPayment(p, device);
            case "GiveMeOnePollIfExist":
                return pollVoters.contains(device) ? "" : json(poll());
            case "SetPollAnswer":
                return pollAnswer(p, device);
            case "GetNews":
            case "GetBookmarkedNews":
            case "GetNewsBySearchedText":
                return newsPage(name, p, device);
            case "AddViewForNews":
                news(p).viewers.add(device);
                return null;
            case "AddLikeForNews":
                news(p).likers.add(device);
                return null;
            case "RemoveLikeForNews":
                news(p).likers.remove(device);
                return null;
            case "AddBookmarkForNews":
                news(p).bookmarkers.add(device);
                return null;
            case "RemoveBookmarkForNews":
                news(p).bookmarkers.remove(device);
                return null;
            case "AddComment":
                return addComment(p, device);
            case "AddLikeForNewsComment":
                comment(p).likers.add(device);
                return null;
            case "RemoveLikeForNewsComment":
                comment(p).likers.remove(device);
                return null;
            case "GetEquipmentGalleryVersion":
                return json(map("VersionNumber", galleryVersion));
            case "GetEquipmentGalleryInfo":
                return galleryInfo(Long.parseLong(required(p, "lastRemotId")), Integer.parseInt(required(p, "count")));
            case "GetAboutLabVersion":
                return json(map("VersionNumber", aboutVersion));
            case "GetAboutLabInfo": {
                List<Object> items = new ArrayList<>();
                for (String[] row : about)
                    items.add(map("ImageFileName", row[0], "RegDate", row[1], "AboutSubject", row[2], "AboutText", row[3]));
                return json(map("AboutLabItems", items));
            }
            case "GetContactUsVersion":
                return json(map("VersionNumber", contactVersion));
            case "GetContactUsInfo":
                // The lab's contact details, website, social ids and logo and map file names are
                // fixed example values here, not a lab's own.
                return json(map("LabPhoneNumbers", Arrays.asList("02166001122", "02166003344"), "LabWebsite", "http://lab.example",
                        "LabInstagramId", "lab.example", "LabTelegramId", "lab_example", "LabAddress", "تهران، خیابان آزادی، پلاک ۱۰",
                        "LabLogoFilename", "logo.png", "LabMapFilename", "map.png",
                        "LabTitle1", "آزمایشگاه تشخیص طبی", "LabTitle2", "پذیرش شبانه روزی", "LabTitle3", "نمونه گیری در منزل"));
        }
        throw new UnsupportedOperationException(name);
    }

    private static String required(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null) throw new IllegalArgumentException(name + " is missing");
        return value;
    }

    private String myTurn(String date) {
        int[] asked = persianDate(date);
        int[] today = persianToday();
        if (Arrays.compare(asked, today) < 0)
            return message(false, false, true, "تاریخ انتخاب شده گذشته است. لطفا روز دیگری را انتخاب کنید");
        String key = String.format(Locale.ROOT, "%04d/%02d/%02d", asked[0], asked[1], asked[2]);
        int given = turns.getOrDefault(key, 0);
        if (given >= TURNS_PER_DAY)
            return message(false, false, true, "نوبت های این روز تمام شده است");
        turns.put(key, given + 1);
        return json(map("Date", key, "QueueNumber", given + 1, "RemainPersonInQueue", given,
                "WaitingTimeInMinute", given * 10, "Message", "نوبت شما برای تاریخ " + key + " ثبت شد"));
    }

    /** A yyyy/mm/dd Persian date, checked against the calendar. */
    static int[] persianDate(String date) {
        String[] parts = date.trim().split("/");
        if (parts.length != 3) throw new IllegalArgumentException("date must be yyyy/mm/dd");
        int year = Integer.parseInt(parts[0]), month = Integer.parseInt(parts[1]), day = Integer.parseInt(parts[2]);
        int days = month <= 6 ? 31 : month <= 11 ? 30 : persianLeap(year) ? 30 : 29;
        if (month < 1 || month > 12 || day < 1 || day > days) throw new IllegalArgumentException("no such date " + date);
        return new int[]{year, month, day};
    }

    static boolean persianLeap(int year) {
        for (int day = 18; day <= 22; day++)
            if (Arrays.equals(toPersian(LocalDate.of(year + 622, 3, day)), new int[]{year, 12, 30})) return true;
        return false;
    }

    static int[] persianToday() {
        return toPersian(LocalDate.now());
    }

    /** Gregorian to Persian (Solar Hijri) by day counting. */
    static int[] toPersian(LocalDate date) {
        int[] gregorianMonths = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int[] persianMonths = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
        int gy = date.getYear() - 1600, gm = date.getMonthValue() - 1, gd = date.getDayOfMonth() - 1;
        long days = 365L * gy + (gy + 3) / 4 - (gy + 99) / 100 + (gy + 399) / 400;
        for (int i = 0; i < gm; i++) days += gregorianMonths[i];
        if (gm > 1 && ((gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0)) days++;
        days += gd - 79;
        long cycles = days / 12053;
        days %= 12053;
        long year = 979 + 33 * cycles + 4 * (days / 1461);
        days %= 1461;
        if (days >= 366) {
            year += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int month = 0;
        while (month < 11 && days >= persianMonths[month]) days -= persianMonths[month++];
        return new int[]{(int) year, month + 1, (int) days + 1};
    }

    private String saveAdmit(Map<String, String> p, String device) {
        for (String field : new String[]{"firstname", "lastname", "nationalId", "phoneNumber"})
            if (p.get(field) == null || p.get(field).trim().isEmpty())
                return message(false, false, true, "مقدار " + field + " وارد نشده است");
        if (!p.get("nationalId").trim().matches("\\d{10}"))
            return message(false, false, true, "شماره ملی باید ده رقم باشد");
        if (!p.get("phoneNumber").trim().matches("\\d{8,11}"))
            return message(false, false, true, "شماره تماس معتبر نیست");
        byte[] photo = Base64.getMimeDecoder().decode(required(p, "imageBytes"));
        if (photo.length < 3 || (photo[0] & 0xff) != 0xFF || (photo[1] & 0xff) != 0xD8)
            return message(false, false, true, "عکس نسخه باید با فرمت JPEG باشد");
        Map<String, Object> admission = new LinkedHashMap<>(p);
        admission.put("uniqueId", device);
        admission.put("photo", photo);
        onlineAdmissions.add(admission);
        return message(true, false, false, "پذیرش شما با کد پیگیری " + (5000 + onlineAdmissions.size()) + " ثبت شد");
    }

    private String admitResults(String nationalId) {
        Patient patient = patients.get(nationalId.trim());
        List<Object> items = new ArrayList<>();
        if (patient != null)
            for (Admission a : patient.admissions)
                items.add(map("AdmitId", a.admitId, "AdmitStatus", a.status, "AdmitDate", a.date,
                        "HasADebt", a.hasDebt, "DebtPrice", String.format(Locale.ROOT, "%,d", a.debt), "IsAccepted", a.accepted));
        return json(map("IdMode", patient == null ? "id" : patient.idMode, "AdmitResultItems", items));
    }

    /** The id the app shows a payment under: the admit id, or yy/mm-id in the id2 form. */
    static String realId(Patient patient, Admission admission) {
        if (!patient.idMode.equals("id2")) return admission.admitId;
        String[] date = admission.date.split("/");
        return date[0].substring(2) + "/" + date[1] + "-" + admission.admitId;
    }

    private String registerPayment(Map<String, String> p, String device) {
        long toman = Long.parseLong(required(p, "price").trim());
        String description = required(p, "description");
        String payNumber = required(p, "payNumber");
        String named = description.substring(description.lastIndexOf(':') + 1).trim();
        for (Patient patient : patients.values())
            for (Admission a : patient.admissions)
                if (realId(patient, a).equals(named)) {
                    if (!a.hasDebt || a.debt <= 0)
                        return message(false, false, true, "برای این پذیرش بدهی ثبت نشده است");
                    a.debt = Math.max(0, a.debt - toman * 10);
                    a.hasDebt = a.debt > 0;
                    Map<String, String> payment = new LinkedHashMap<>(p);
                    payment.put("uniqueId", device);
                    payments.add(payment);
                    return message(true, false, false, "پرداخت با شماره پیگیری " + payNumber + " ثبت شد");
                }
        return message(false, true, false, "پذیرش " + named + " یافت نشد");
    }

    private Map<String, Object> poll() {
        List<Object> options = new ArrayList<>();
        for (int i = 0; i < pollOptions.length; i++)
            options.add(map("Id", pollOptionIds[i], "Text", pollOptions[i], "NumberOfVotes", pollVotes[i]));
        return map("Id", pollId, "Question", pollQuestion, "ShowResult", true, "ShowDescriptionBox", true, "Options", options);
    }

    private String pollAnswer(Map<String, String> p, String device) {
        int option = Arrays.binarySearch(pollOptionIds, Integer.parseInt(required(p, "optionId").trim()));
        if (Integer.parseInt(required(p, "pollId").trim()) != pollId || option < 0)
            return message(false, true, false, "نظرسنجی یا گزینه انتخاب شده وجود ندارد");
        if (!pollVoters.add(device))
            return message(false, false, true, "شما قبلا در این نظرسنجی شرکت کرده اید");
        pollVotes[option]++;
        return message(true, false, false, "نظر شما ثبت شد. سپاسگزاریم");
    }

    private NewsItem news(Map<String, String> p) {
        long id = Long.parseLong(required(p, "newsId").trim());
        for (NewsItem item : news)
            if (item.id == id) return item;
        throw new IllegalArgumentException("no news " + id);
    }

    private Comment comment(Map<String, String> p) {
        long id = Long.parseLong(required(p, "commentId").trim());
        for (NewsItem item : news)
            for (Comment comment : item.comments)
                if (comment.id == id) return comment;
        throw new IllegalArgumentException("no comment " + id);
    }

    /** The page after lastLoadedNewsId (-1: the first), newest first. */
    private String newsPage(String name, Map<String, String> p, String device) {
        long last = Long.parseLong(required(p, "lastLoadedNewsId").trim());
        Set<Integer> wanted = new HashSet<>();
        if (name.equals("GetNews"))
            for (String id : required(p, "catIds_comma_separated").split(","))
                if (!id.trim().isEmpty()) wanted.add(Integer.parseInt(id.trim()));
        String searched = name.equals("GetNewsBySearchedText") ? required(p, "searchedText").trim() : "";
        List<Object> page = new ArrayList<>();
        for (int i = news.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
            NewsItem item = news.get(i);
            if (last != -1 && item.id >= last) continue;
            if (name.equals("GetBookmarkedNews") && !item.bookmarkers.contains(device)) continue;
            if (!wanted.isEmpty() && item.categoryIds.stream().noneMatch(wanted::contains)) continue;
            if (!searched.isEmpty() && !item.title.contains(searched) && !item.text.contains(searched)) continue;
            page.add(newsJson(item, device));
        }
        return json(map("News", page));
    }

    private Map<String, Object> newsJson(NewsItem item, String device) {
        List<Object> cats = new ArrayList<>(), comments = new ArrayList<>();
        for (String[] cat : categories)
            if (item.categoryIds.contains(Integer.parseInt(cat[0]))) cats.add(map("Id", Integer.parseInt(cat[0]), "Name", cat[1]));
        for (Comment c : item.comments)
            if (c.accepted || c.device.equals(device))
                comments.add(map("Id", c.id, "UserName", c.userName, "Text", c.text, "CommentDate", c.date, "CommentTime", c.time,
                        "IsThisMyComment", c.device.equals(device), "IsFromLab", c.fromLab, "IsAccepted", c.accepted,
                        "DoILikeThisNewsComment", c.likers.contains(device), "NumberOfLikes", c.likers.size()));
        return map("Id", item.id, "ImageFileName", "news_" + item.id + ".png", "ThumbnailImageFileName", "news_" + item.id + "_t.png",
                "Title", item.title, "Date", item.date, "Text", item.text, "Writer", item.writer, "NewsCategories", cats,
                "NumberOfViews", item.viewers.size(), "NumberOfComments", comments.size(), "NumberOfLikes", item.likers.size(),
                "DoIHaveSeenThis", item.viewers.contains(device), "DoIHaveBookmarkedThis", item.bookmarkers.contains(device),
                "DoILikeThisNews", item.likers.contains(device), "Comments", comments);
    }

    private String addComment(Map<String, String> p, String device) {
        NewsItem item = news(p);
        String user = p.get("username"), text = p.get("text");
        if (user == null || user.trim().isEmpty() || text == null || text.trim().isEmpty())
            return message(false, false, true, "نام و متن نظر را وارد کنید");
        int[] today = persianToday();
        Comment comment = comment(device, user.trim(), text.trim(), String.format(Locale.ROOT, "%04d/%02d/%02d", today[0], today[1], today[2]),
                LocalTime.now().withSecond(0).withNano(0).toString(), false);
        comment.accepted = false;
        item.comments.add(comment);
        return message(true, false, false, "نظر شما ثبت شد و پس از تایید نمایش داده می شود");
    }

    private String galleryInfo(long lastRemoteId, int count) {
        List<Object> items = new ArrayList<>();
        for (String[] row : gallery)
            if (Long.parseLong(row[0]) > lastRemoteId && items.size() < count)
                items.add(map("RemoteId", Long.parseLong(row[0]), "ImageFilename", row[1], "DeviceName", row[2], "TextValue", row[3]));
        return json(map("EquipmentGalleryItems", items));
    }

    private static List<Object> idNames(String[][] rows) {
        List<Object> items = new ArrayList<>();
        for (String[] row : rows) items.add(map("Id", Integer.parseInt(row[0]), "Name", row[1]));
        return items;
    }

    static String message(boolean successful, boolean exception, boolean info, String text) {
        return json(map("IsSuccessful", successful, "IsException", exception, "IsInfo", info, "Message", text));
    }

    // ---------------------------------------------------------------- files

    private void file(HttpExchange exchange, String name) throws IOException {
        if (name.equals("BonyanAndroidApp.apk")) {
            send(exchange, 200, "application/vnd.android.package-archive", ("placeholder update package, version " + appVersion).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Set<String> images = new HashSet<>(Arrays.asList("logo.png", "map.png"));
        for (NewsItem item : news) images.addAll(Arrays.asList("news_" + item.id + ".png", "news_" + item.id + "_t.png"));
        for (String[] row : gallery) images.add(row[1]);
        for (String[] row : about) images.add(row[0]);
        if (!images.contains(name)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // Each image is a 64×64 square of one colour taken from the file name's hash, so a name
        // keeps its colour across requests and runs. The lab's service sends its stored pictures
        // from /AppDataFiles/ instead.
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /** A placeholder PDF for each accepted admission, named as the app builds the link. */
    private void result(HttpExchange exchange, String name) throws IOException {
        for (Patient patient : patients.values())
            for (Admission a : patient.admissions) {
                String file = patient.idMode.equals("id2") ? realId(patient, a).replace("/", "_").replace("-", "_") : a.admitId;
                if (a.accepted && name.equals(file + ".pdf")) {
                    send(exchange, 200, "application/pdf", pdf("Result of admission " + a.admitId));
                    return;
                }
            }
        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    static byte[] pdf(String text) {
        // The result is a one-page PDF with only this line of text in Helvetica, where the lab's
        // service serves the admission's own result file.
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---------------------------------------------------------------- JSON

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    static String json(Object value) {
        if (value == null) return "null";
        if (value instanceof Boolean || value instanceof Number) return value.toString();
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) out.append(out.length() > 1 ? "," : "").append(json(item));
            return out.append(']').toString();
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }
}
