/*
 * Stand-in for the antivirus-list service that AppListManager posts the installed apps to; the real service
 * can't be had. It is not part of the app: a JDK-only program run with the source launcher,
 *
 *   java stubs/AntivirListServer.java [PORT [LIST]]     (defaults 18734 and stubs/antivirlist.txt)
 *
 * and R.string.antivirlist_service_url points at it (http://127.0.0.1:18734/antivirlist). It prints
 * "listening" once it accepts requests.
 *
 * LIST holds one package name of an antivirus app a line; the line number is the entry's Id. Each POSTed
 * <Software> whose <RegKey> is on the list is answered with <Software><Id/><Name/><ListId/>
 * <SoftwareTypes><Type><Name>antivirus</Name></Type></SoftwareTypes></Software>, Name and ListId as posted.
 * Another method or an unreadable body gets 400 with an empty body.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AntivirListServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18734;
        List<String> antivirPackages = Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/antivirlist.txt"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/antivirlist", exchange -> {
            byte[] answer;
            int status = 200;
            try {
                if (!exchange.getRequestMethod().equals("POST")) throw new IllegalArgumentException("not a POST");
                answer = Answer(exchange, antivirPackages).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 400;
                answer = new byte[0];
            }
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answer);
            }
        });
        server.start();
        System.out.println("listening");
    }

    private static String Answer(HttpExchange exchange, List<String> antivirPackages) throws Exception {
        NodeList softwares = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(exchange.getRequestBody()).getElementsByTagName("Software");
        StringBuilder answer = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Softwares>");
        for (int i = 0; i < softwares.getLength(); i++) {
            Element software = (Element) softwares.item(i);
            int id = antivirPackages.indexOf(Child(software, "RegKey").trim()) + 1;
            if (id > 0) {
                answer.append("<Software><Id>").append(id).append("</Id><Name>").append(Escape(Child(software, "Name")))
                      .append("</Name><ListId>").append(Escape(Child(software, "ListId")))
                      .append("</ListId><SoftwareTypes><Type><Name>antivirus</Name></Type></SoftwareTypes></Software>");
            }
        }
        return answer.append("</Softwares>").toString();
    }

    private static String Child(Element parent, String name) {
        NodeList children = parent.getElementsByTagName(name);
        return children.getLength() > 0 ? children.item(0).getTextContent() : "";
    }

    private static String Escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
