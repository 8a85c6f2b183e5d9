// Stand-in for the app's HTTP CGIs (see StandIn): the version check (queryversionupdate, its
// answer a 2-byte head length and the deflated XML that HttpVersionDetector reads; a download's
// report, mode 2, is kept in Sessions), the downloads (download/...: the stand-in's own bytes, no
// app build, named by the path; each served path is kept in Sessions), the log
// tasks (cgi-bin/querytask, from the data file until an upload names the task; cgi-bin/uploadfile),
// the od report CGIs, and the images that answers name (img/...: a small PNG of one colour, taken
// from the path, drawn here rather than stored).
package com.tencent.hyandod.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

final class WebCommands {
    private static final Pattern VERSION = Pattern.compile("<version>(\\d+)</version>");
    private static final Pattern REPORT = Pattern.compile("<mode>2</mode>.*<pubno>(\\d+)</pubno>");
    private static final Pattern TASK = Pattern.compile("name=\"taskUuid\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)");

    private WebCommands() {
    }

    static void register(final StandIn standIn) {
        final Data data = standIn.data;
        final Set<String> uploaded = standIn.sessions.uploadedTasks;

        standIn.http.on("/queryversionupdate", exchange -> {
            Matcher version = VERSION.matcher(new String(exchange.body, StandardCharsets.UTF_8));
            Matcher report = REPORT.matcher(new String(exchange.body, StandardCharsets.UTF_8));
            if (report.find()) {
                standIn.sessions.downloadReports.add(Long.parseLong(report.group(1)));
            }
            JSONObject update = data.root.optJSONObject("update");
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<response>\n");
            if (update != null && version.find() && Long.parseLong(version.group(1)) < update.optLong("version")) {
                xml.append("<code>1</code>\n<strategy>").append(update.optInt("strategy")).append("</strategy>\n")
                        .append("<features>").append(update.optString("features")).append("</features>\n")
                        .append("<url>").append(standIn.baseUrl()).append(update.optString("path")).append("</url>\n")
                        .append("<coreversion>").append(update.optString("versionName")).append("</coreversion>\n")
                        .append("<pubno>").append(update.optLong("version")).append("</pubno>\n");
            } else {
                xml.append("<code>0</code>\n");
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(new byte[]{0, 2});
            try (DeflaterOutputStream deflated = new DeflaterOutputStream(body)) {
                deflated.write(xml.append("</response>\n").toString().getBytes(StandardCharsets.UTF_8));
            }
            HttpAccess.Reply reply = new HttpAccess.Reply(200, "application/xml", body.toByteArray());
            reply.headers.put("Content-Encoding", "deflate");
            return reply;
        });

        standIn.http.on("/download/", exchange -> {
            standIn.sessions.downloads.add(exchange.path);
            return new HttpAccess.Reply(200, "application/octet-stream", ("stand-in download " + exchange.path).getBytes(StandardCharsets.UTF_8));
        });

        standIn.http.on("/cgi-bin/querytask", exchange -> {
            JSONArray tasks = new JSONArray();
            for (JSONObject task : data.list("logTasks")) {
                if (String.valueOf(task.optLong("target")).equals(exchange.query.get("targetId"))
                        && !uploaded.contains(task.optString("taskUuid"))) {
                    tasks.put(new JSONObject().put("taskUuid", task.optString("taskUuid")).put("data",
                            new JSONObject().put("startDate", task.optString("startDate")).put("endDate", task.optString("endDate"))));
                }
            }
            return HttpAccess.Reply.text("application/json", new JSONObject().put("result", new JSONObject().put("tasks", tasks)).toString());
        });

        standIn.http.on("/cgi-bin/uploadfile", exchange -> {
            Matcher task = TASK.matcher(new String(exchange.body, StandardCharsets.ISO_8859_1));
            if (!task.find()) {
                throw new StandIn.Refusal(400, "no taskUuid");
            }
            uploaded.add(task.group(1));
            return HttpAccess.Reply.text("application/json", new JSONObject().put("retcode", 0).toString());
        });

        standIn.http.on("/cgi-bin/love/report", exchange ->
                HttpAccess.Reply.text("application/json", new JSONObject().put("errCode", 0).toString()));
        standIn.http.on("/report/report_vm", exchange -> HttpAccess.Reply.text("text/plain", "ok"));

        standIn.http.on("/img/", exchange -> {
            BufferedImage image = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
            // Unlike a real image server, which would send back a stored picture, this gives one
            // solid colour worked out from the path's hash. The mask and the OR keep each channel
            // between 0x40 and 0x7f, so the same path always gets the same mid-dark colour.
            int colour = exchange.path.hashCode() & 0x7f7f7f | 0x404040;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, colour);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new HttpAccess.Reply(200, "image/png", png.toByteArray());
        });
    }
}
