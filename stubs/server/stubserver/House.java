/*
 * Part of the stand-in for the house's web services, for tests and the start (see StubServer): the
 * house's state in memory, seeded from stubs/server/data.json, and the answer to every call
 * (spec: shared/server.md). What one call changes, the next call shows.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

final class House {
    private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter BIER = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
    private static final DateTimeFormatter TIJD = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final Set<String> KP_ACTIES = Set.of("intekenen", "uittekenen", "kokIntekenen", "kokUittekenen",
            "setCommentaar", "setBedrag", "setTijd", "setGesloten");

    private static final class Bewoner {
        final int id;
        final String naam;
        final String password;
        final boolean bier, webmaster, kook, man, huidig, bierlijst;

        Bewoner(JSONObject o) throws Exception {
            id = o.getInt("id");
            naam = o.getString("naam");
            password = o.getString("password");
            bier = o.optBoolean("bierrechten");
            webmaster = o.optBoolean("webmasterrechten");
            kook = o.optBoolean("kooksysteemrechten");
            man = o.optBoolean("isMan");
            huidig = o.optBoolean("huidig", true);
            bierlijst = o.optBoolean("bierlijst", true);
        }
    }

    /** One day of one KP. */
    private static final class Dag {
        final int kpid;
        final LocalDate datum;
        String kok = "", reservekok = "", afwasser1 = "", afwasser2 = "", reserveafwasser = "";
        String bedrag, tijd;
        boolean kokIngetekend, gesloten;
        final List<String> eters = new ArrayList<>();
        final Map<String, String> commentaren = new LinkedHashMap<>();

        Dag(int kpid, LocalDate datum) {
            this.kpid = kpid;
            this.datum = datum;
        }
    }

    private record LogRegel(String actie, LocalDateTime tijd, String dns, boolean gesloten, LocalDate dag) { }

    private record Streep(LocalDateTime tijd, String naam, int aantal, String bier) { }

    private record Boodschap(int id, String tekst, LocalDateTime datum, String naam, boolean personal) { }

    private record Citaat(String naam, String tegen, String uitspraak, LocalDateTime tijd) { }

    private record PushSysteem(int id, String naam, boolean standaard) { }

    private final List<Bewoner> bewoners = new ArrayList<>();
    private final Map<String, Bewoner> sessies = new HashMap<>();
    private final Map<Integer, String> kpNamen = new TreeMap<>();
    private final Map<Integer, Set<Integer>> kpWeekdagen = new HashMap<>();
    private final Map<String, Dag> dagen = new HashMap<>();
    private final Map<Integer, List<LogRegel>> kpLog = new HashMap<>();
    private final String geenKP;
    private final JSONObject standaardDag;
    private final JSONObject saldos;
    private final Map<Integer, String> bieren = new LinkedHashMap<>();
    private final List<Streep> bierlog = new ArrayList<>();
    private final List<Boodschap> boodschappen = new ArrayList<>();
    private int laatsteBoodschap;
    private final List<Citaat> citaten = new ArrayList<>();
    private final int perPagina;
    private final List<JSONObject> menu = new ArrayList<>();
    private final Map<Integer, PushSysteem> pushSystemen = new LinkedHashMap<>();
    private final Map<String, Set<Integer>> inschrijvingen = new HashMap<>();
    private final Map<String, Integer> regids = new HashMap<>();
    private final Map<String, Integer> stats = new TreeMap<>();
    private final int[] graden = {0, 90, 90};
    private int plaatjes;

    House(JSONObject seed) throws Exception {
        LocalDateTime nu = nu();
        LocalDate vandaag = nu.toLocalDate();
        JSONArray a = seed.getJSONArray("bewoners");
        for (int i = 0; i < a.length(); i++) {
            bewoners.add(new Bewoner(a.getJSONObject(i)));
        }
        a = seed.getJSONArray("kps");
        for (int i = 0; i < a.length(); i++) {
            JSONObject k = a.getJSONObject(i);
            int id = k.getInt("id");
            kpNamen.put(id, k.getString("naam"));
            Set<Integer> w = new HashSet<>();
            JSONArray wa = k.optJSONArray("weekdagen");
            for (int j = 1; j <= 7; j++) {
                if (wa == null || contains(wa, j)) {
                    w.add(j);
                }
            }
            kpWeekdagen.put(id, w);
            kpLog.put(id, new ArrayList<>());
        }
        geenKP = seed.optString("geenKP", "Geen KP");
        standaardDag = seed.has("kpdagStandaard") ? seed.getJSONObject("kpdagStandaard") : new JSONObject();
        for (JSONObject o : list(seed, "kpdagen")) {
            vul(dag(o.getInt("kpid"), vandaag.plusDays(o.optInt("dag"))), o);
        }
        for (JSONObject o : list(seed, "kplogboek")) {
            List<LogRegel> l = kpLog.get(o.getInt("kpid"));
            if (l != null) {
                l.add(new LogRegel(o.getString("actie"), nu.plusMinutes(o.optInt("minuten")), o.optString("dns"),
                        o.optBoolean("gesloten"), vandaag.plusDays(o.optInt("dag"))));
            }
        }
        kpLog.values().forEach(l -> l.sort(Comparator.comparing(LogRegel::tijd)));
        saldos = seed.has("saldos") ? seed.getJSONObject("saldos") : new JSONObject();
        for (JSONObject o : list(seed, "bieren")) {
            bieren.put(o.getInt("id"), o.getString("naam"));
        }
        for (JSONObject o : list(seed, "bierlogboek")) {
            bierlog.add(new Streep(nu.plusMinutes(o.optInt("minuten")).withSecond(0), bewoner(o.getInt("bewonerid")).naam,
                    o.getInt("aantal"), bieren.get(o.getInt("bierid"))));
        }
        bierlog.sort(Comparator.comparing(Streep::tijd));
        for (JSONObject o : list(seed, "boodschappen")) {
            boodschappen.add(new Boodschap(++laatsteBoodschap, o.getString("boodschap"), nu.plusMinutes(o.optInt("minuten")),
                    bewoner(o.getInt("bewonerid")).naam, o.optBoolean("personal")));
        }
        for (JSONObject o : list(seed, "citaten")) {
            citaten.add(new Citaat(o.getString("naam"), o.optString("tegen", null), o.getString("uitspraak"),
                    vandaag.plusDays(o.optInt("dag")).atTime(LocalTime.parse(o.optString("tijd", "12:00")))));
        }
        citaten.sort(Comparator.comparing(Citaat::tijd));
        perPagina = seed.optInt("citatenPerPagina", 20);
        menu.addAll(list(seed, "menu"));
        for (JSONObject o : list(seed, "pushsystemen")) {
            pushSystemen.put(o.getInt("id"), new PushSysteem(o.getInt("id"), o.getString("systeem"), o.optBoolean("standaard")));
        }
        JSONObject cam = seed.optJSONObject("webcam");
        for (int s = 1; s <= 2 && cam != null; s++) {
            graden[s] = cam.optInt(String.valueOf(s), graden[s]);
        }
    }

    /** The answer to one call: a String or JSON (sent as text), a byte[] (an image), or null (no such file). */
    synchronized Object answer(String file, Map<String, String> p, String headerCookie) throws Exception {
        if (file.equals("login.json.php")) {
            return login(p);
        }
        if (file.equals("cam0.jpg")) {
            return camFrame();
        }
        Bewoner b = sessies.get(p.getOrDefault("cookieid", ""));
        if (b == null && headerCookie != null) {
            b = sessies.get(headerCookie);
        }
        String action = p.getOrDefault("action", "");
        return switch (file) {
            case "kp.json.php", "bewoners.json.php", "boodschappen.json.php", "bierlijst.json.php", "menu.json.php",
                    "citaten.json.php", "pushregistratie.php", "pushinschrijvingen.json.php", "stats.php",
                    "openfirewall.php", "profielfoto.php", "randomboob.php", "webcamControl.inc.php" ->
                    b == null ? "wrong cookie" : call(file, action, p, b);
            default -> null;
        };
    }

    private Object call(String file, String action, Map<String, String> p, Bewoner b) throws Exception {
        switch (file) {
            case "kp.json.php":
                return kp(action, p, b);
            case "bewoners.json.php":
                return bewonersLijst(action);
            case "boodschappen.json.php":
                return boodschappen(action, p, b);
            case "bierlijst.json.php":
                return bierlijst(action, p, b);
            case "menu.json.php":
                List<JSONObject> m = new ArrayList<>(menu);
                if ("name".equals(p.get("orderby"))) {
                    m.sort(Comparator.comparing(o -> o.optString("oms").toLowerCase(Locale.ROOT)));
                }
                return new JSONArray(m);
            case "citaten.json.php":
                return citaten(action, p);
            case "pushregistratie.php":
                return pushRegistratie(action, p, b);
            case "pushinschrijvingen.json.php":
                return pushInschrijvingen(p, b);
            case "stats.php":
                if (!action.equals("addTegelClicks")) {
                    return "Onbekende actie";
                }
                for (String deel : p.getOrDefault("stats", "").split("\\|")) {
                    int c = deel.lastIndexOf(':');
                    if (c > 0) {
                        stats.put(b.naam + ":" + deel.substring(0, c), num(deel.substring(c + 1), 0)); // running totals
                    }
                }
                return "OK";
            case "openfirewall.php":
                return "OK";
            case "profielfoto.php":
                return plaatje("png", 96, 96, Color.getHSBColor(b.id * 0.13f % 1f, 0.35f, 0.95f),
                        Color.getHSBColor(b.id * 0.13f % 1f, 0.8f, 0.6f), 48, 40, 24);
            case "randomboob.php":
                plaatjes++;
                return plaatje("png", 160, 120, Color.WHITE, Color.getHSBColor(plaatjes * 0.29f % 1f, 0.7f, 0.9f), 80, 60, 40);
            default: // webcamControl.inc.php
                return webcam(action, p);
        }
    }

    // ---- login

    private Object login(Map<String, String> p) throws Exception {
        String naam = p.getOrDefault("bewonernaam", "").trim();
        Bewoner b = bewoners.stream().filter(x -> x.naam.equalsIgnoreCase(naam)).findFirst().orElse(null);
        if (b == null) {
            return new JSONObject().put("status", "user not found");
        }
        if (!b.password.equals(p.get("password"))) {
            return new JSONObject().put("status", "password incorrect");
        }
        String cookie = UUID.randomUUID().toString().replace("-", "");
        sessies.put(cookie, b);
        return new JSONObject().put("status", "ok").put("cookieid", cookie).put("bewonerid", String.valueOf(b.id))
                .put("gebruiker", b.naam).put("bierrechten", b.bier).put("webmasterrechten", b.webmaster)
                .put("kooksysteemrechten", b.kook).put("isMan", b.man);
    }

    // ---- KP

    private Object kp(String action, Map<String, String> p, Bewoner b) throws Exception {
        int kpid = num(p.get("kpid"), 0);
        LocalDate datum = blank(p.get("date")) ? LocalDate.now() : datum(p.get("date"));
        if (datum == null) {
            return "Ongeldige datum";
        }
        if (action.equals("overzicht") && kpid == 0) {
            JSONObject o = new JSONObject();
            for (int id : kpNamen.keySet()) {
                o.put(String.valueOf(id), json(dag(id, datum), b));
            }
            return o;
        }
        if (!kpNamen.containsKey(kpid)) {
            return "Onbekend KP";
        }
        switch (action) {
            case "overzicht":
                return json(dag(kpid, datum), b);
            case "saldo":
                return saldo(kpid);
            case "logboek":
                LocalDate alleen = blank(p.get("kpdag")) ? null : datum(p.get("kpdag"));
                if (alleen == null && !blank(p.get("kpdag"))) {
                    return "Ongeldige datum";
                }
                JSONArray out = new JSONArray();
                List<LogRegel> l = kpLog.get(kpid);
                for (int i = l.size() - 1; i >= 0; i--) {
                    LogRegel r = l.get(i);
                    if (alleen == null || alleen.equals(r.dag())) {
                        out.put(new JSONObject().put("actie", r.actie()).put("timestamp", r.tijd().format(TS))
                                .put("dns", r.dns()).put("gesloten", r.gesloten()));
                    }
                }
                return out;
            default:
                return kpActie(action, p, b, dag(kpid, datum));
        }
    }

    private Object kpActie(String action, Map<String, String> p, Bewoner b, Dag d) throws Exception {
        String naam = b.naam;
        String log = null;
        boolean sluit = false;
        boolean magBeheren = d.eters.contains(naam) || b.kook || b.webmaster;
        if (!KP_ACTIES.contains(action)) {
            return "Onbekende actie";
        }
        if (!open(d)) {
            return json(d, b); // no meal on that day: nothing to change
        }
        switch (action) {
            case "intekenen" -> {
                boolean al = d.eters.contains(naam);
                // a guest goes next to its host, so the list reads "Naam(2x)"
                d.eters.add(al ? d.eters.lastIndexOf(naam) + 1 : d.eters.size(), naam);
                log = naam + (al ? " heeft een gast ingetekend" : " heeft zich ingetekend");
            }
            case "uittekenen" -> {
                int i = d.eters.lastIndexOf(naam);
                if (i >= 0) {
                    d.eters.remove(i);
                    log = naam + (d.eters.contains(naam) ? " heeft een gast uitgetekend" : " heeft zich uitgetekend");
                }
            }
            case "kokIntekenen" -> {
                d.kok = naam;
                d.kokIngetekend = true;
                log = naam + " heeft zich als kok ingetekend";
            }
            case "kokUittekenen" -> {
                if (!d.kok.isEmpty() || d.kokIngetekend) {
                    log = naam + (d.kok.equals(naam) || d.kok.isEmpty() ? " heeft zich als kok uitgetekend"
                            : " heeft " + d.kok + " als kok uitgetekend");
                    d.kok = "";
                    d.kokIngetekend = false;
                }
            }
            case "setCommentaar" -> {
                String c = p.getOrDefault("commentaar", "").trim();
                if (c.isEmpty()) {
                    if (d.commentaren.remove(naam) != null) {
                        log = naam + " heeft commentaar verwijderd";
                    }
                } else {
                    d.commentaren.put(naam, c);
                    log = naam + " heeft commentaar geplaatst: " + c;
                }
            }
            case "setBedrag" -> {
                String s = p.getOrDefault("bedrag", "").trim().replace(',', '.');
                try {
                    BigDecimal bedrag = s.isEmpty() ? null : new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
                    if (magBeheren && (bedrag == null || bedrag.signum() >= 0)) {
                        d.bedrag = bedrag == null ? null : bedrag.toPlainString();
                        log = naam + (bedrag == null ? " heeft het bedrag gewist" : " heeft het bedrag op " + d.bedrag + " gezet");
                    }
                } catch (NumberFormatException e) {
                    // not an amount: nothing changes
                }
            }
            case "setTijd" -> {
                String[] t = p.getOrDefault("tijd", "").trim().split(":");
                try {
                    LocalTime tijd = t[0].isEmpty() ? null : LocalTime.of(Integer.parseInt(t[0].trim()),
                            t.length > 1 ? Integer.parseInt(t[1].trim()) : 0);
                    if (magBeheren) {
                        d.tijd = tijd == null ? null : tijd.format(TIJD);
                        log = naam + (tijd == null ? " heeft de eettijd gewist" : " heeft de eettijd op " + tijd + " gezet");
                    }
                } catch (RuntimeException e) {
                    // not a time: nothing changes
                }
            }
            case "setGesloten" -> {
                String g = p.getOrDefault("gesloten", "");
                if (magBeheren && (g.equalsIgnoreCase("true") || g.equals("1") || g.equalsIgnoreCase("false") || g.equals("0"))) {
                    sluit = g.equalsIgnoreCase("true") || g.equals("1");
                    d.gesloten = sluit;
                    log = naam + (sluit ? " heeft het moment gesloten" : " heeft het moment heropend");
                }
            }
            default -> throw new IllegalStateException(action);
        }
        if (log != null) {
            kpLog.get(d.kpid).add(new LogRegel(log, nu(), naam, sluit, d.datum));
        }
        return json(d, b);
    }

    /** The seed's balances (in cents), and for every day with an amount: its kok gets it, each meal pays an equal share. */
    private JSONArray saldo(int kpid) throws Exception {
        Map<String, Integer> stand = new TreeMap<>();
        JSONArray start = saldos.optJSONArray(String.valueOf(kpid));
        for (int i = 0; start != null && i < start.length(); i++) {
            stand.put(start.getJSONObject(i).getString("bewoner"), start.getJSONObject(i).getInt("saldo"));
        }
        for (Dag d : dagen.values()) {
            if (d.kpid == kpid && d.bedrag != null && !d.eters.isEmpty()) {
                int cent = new BigDecimal(d.bedrag).movePointRight(2).intValue(), n = d.eters.size();
                stand.merge(d.kok, cent, Integer::sum);
                for (int i = 0; i < n; i++) { // the first meals pay the cents that don't divide
                    stand.merge(d.eters.get(i), -(cent / n + (i < cent % n ? 1 : 0)), Integer::sum);
                }
            }
        }
        stand.remove(""); // a day without a kok
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Integer> e : stand.entrySet()) {
            out.put(new JSONObject().put("bewoner", e.getKey()).put("saldo", e.getValue()));
        }
        return out;
    }

    private Dag dag(int kpid, LocalDate datum) {
        return dagen.computeIfAbsent(kpid + "/" + datum, k -> {
            Dag d = new Dag(kpid, datum);
            vul(d, standaardDag);
            return d;
        });
    }

    private boolean open(Dag d) {
        return kpWeekdagen.get(d.kpid).contains(d.datum.getDayOfWeek().getValue());
    }

    private static void vul(Dag d, JSONObject o) {
        d.kok = o.optString("kok", d.kok);
        d.reservekok = o.optString("reservekok", d.reservekok);
        d.afwasser1 = o.optString("afwasser1", d.afwasser1);
        d.afwasser2 = o.optString("afwasser2", d.afwasser2);
        d.reserveafwasser = o.optString("reserveafwasser", d.reserveafwasser);
        d.kokIngetekend = o.optBoolean("kokingetekend", d.kokIngetekend);
        d.gesloten = o.optBoolean("gesloten", d.gesloten);
        if (o.has("bedrag") && !o.isNull("bedrag")) {
            d.bedrag = o.optString("bedrag");
        }
        if (o.has("tijd")) {
            d.tijd = LocalTime.parse(o.optString("tijd")).format(TIJD);
        }
        JSONArray e = o.optJSONArray("eters");
        for (int i = 0; e != null && i < e.length(); i++) {
            d.eters.add(e.optString(i));
        }
        JSONArray c = o.optJSONArray("commentaren");
        for (int i = 0; c != null && i < c.length(); i++) {
            d.commentaren.put(c.optJSONObject(i).optString("naam"), c.optJSONObject(i).optString("commentaar"));
        }
    }

    /** The day as the asking resident sees it. */
    private JSONObject json(Dag d, Bewoner b) throws Exception {
        JSONObject o = new JSONObject().put("kpid", String.valueOf(d.kpid)).put("kpnaam", kpNamen.get(d.kpid))
                .put("datum", d.datum.toString());
        if (!open(d)) {
            return o.put("status", geenKP);
        }
        JSONArray commentaren = new JSONArray();
        StringBuilder tekst = new StringBuilder();
        for (Map.Entry<String, String> c : d.commentaren.entrySet()) {
            commentaren.put(new JSONObject().put("naam", c.getKey()).put("commentaar", c.getValue()));
            tekst.append(tekst.length() == 0 ? "" : "; ").append(c.getKey()).append(": ").append(c.getValue());
        }
        o.put("momentid", String.valueOf(d.kpid * 100000L + d.datum.toEpochDay()))
                .put("kok", d.kok).put("reservekok", d.reservekok).put("kokingetekend", d.kokIngetekend)
                .put("afwasser1", d.afwasser1).put("afwasser2", d.afwasser2).put("reserveafwasser", d.reserveafwasser)
                .put("eters", new JSONArray(d.eters)).put("ingetekend", d.eters.contains(b.naam))
                .put("gesloten", d.gesloten).put("commentaarString", tekst.toString()).put("commentaren", commentaren)
                .put("bedrag", d.bedrag == null ? JSONObject.NULL : d.bedrag);
        if (d.tijd != null) {
            o.put("tijd", d.tijd);
        }
        return o;
    }

    // ---- bewoners, boodschappen, bierlijst

    private Object bewonersLijst(String action) throws Exception {
        JSONArray out = new JSONArray();
        for (Bewoner b : bewoners) {
            if (action.equals("getAllBewoners")) {
                out.put(new JSONObject().put("id", b.id).put("naam", b.naam).put("huidig", b.huidig).put("bierlijst", b.bierlijst));
            } else if (action.equals("getbierdrinkers")) {
                if (b.huidig && b.bierlijst) {
                    out.put(new JSONObject().put("id", String.valueOf(b.id)).put("naam", b.naam));
                }
            } else {
                return "Onbekende actie";
            }
        }
        return out;
    }

    private Object boodschappen(String action, Map<String, String> p, Bewoner b) throws Exception {
        switch (action) {
            case "view":
                JSONArray out = new JSONArray();
                for (Boodschap x : boodschappen) {
                    if (!x.personal() || x.naam().equals(b.naam)) { // a personal item only for its owner
                        out.put(new JSONObject().put("boodschap", x.tekst()).put("date", x.datum().format(TS))
                                .put("bewonernaam", x.naam()).put("id", String.valueOf(x.id())).put("personal", x.personal() ? "1" : "0"));
                    }
                }
                return out;
            case "add":
                String tekst = p.getOrDefault("boodschap", "").trim();
                if (tekst.isEmpty()) {
                    return "Geen boodschap";
                }
                String personal = p.getOrDefault("personal", "0");
                boodschappen.add(new Boodschap(++laatsteBoodschap, tekst, nu(), b.naam, personal.equals("1") || personal.equals("true")));
                return "Boodschap toegevoegd";
            case "remove":
                int id = num(p.get("id"), -1);
                return boodschappen.removeIf(x -> x.id() == id) ? "Boodschap verwijderd" : "Boodschap niet gevonden";
            default:
                return "Onbekende actie";
        }
    }

    private Object bierlijst(String action, Map<String, String> p, Bewoner b) throws Exception {
        switch (action) {
            case "getlogboek":
                JSONArray out = new JSONArray();
                for (int i = bierlog.size() - 1; i >= 0; i--) {
                    Streep s = bierlog.get(i);
                    out.put(new JSONObject().put("tijdstip", s.tijd().format(BIER)).put("naam", s.naam())
                            .put("aantal", String.valueOf(s.aantal())).put("biersoort", s.bier()));
                }
                return out;
            case "getbierenlijst":
                JSONArray lijst = new JSONArray();
                for (Map.Entry<Integer, String> e : bieren.entrySet()) {
                    lijst.put(new JSONObject().put("id", (int) e.getKey()).put("naam", e.getValue()));
                }
                return lijst;
            case "strepen":
                JSONArray data;
                try {
                    data = new JSONArray(p.getOrDefault("data", ""));
                } catch (Exception e) {
                    return "Ongeldige data";
                }
                JSONArray berichten = new JSONArray();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject s = data.optJSONObject(i);
                    Bewoner w = s == null ? null : bewoner(num(s.optString("bewonerid"), -1));
                    String bier = s == null ? null : bieren.get(num(s.optString("bierid"), -1));
                    int aantal = s == null ? 0 : num(s.optString("aantal"), 0);
                    if (w == null || bier == null || aantal <= 0) {
                        berichten.put("Niet gestreept: onbekende bewoner, bier of aantal");
                    } else if (!w.huidig || !w.bierlijst) {
                        berichten.put("Niet gestreept: " + w.naam + " staat niet op de bierlijst");
                    } else {
                        bierlog.add(new Streep(nu().withSecond(0), w.naam, aantal, bier));
                        berichten.put(aantal + "x " + bier + " voor " + w.naam);
                    }
                }
                return berichten;
            case "verwijderuitlogboek":
                for (int i = bierlog.size() - 1; i >= 0; i--) {
                    Streep s = bierlog.get(i);
                    if (s.naam().equals(p.get("naam")) && s.bier().equals(p.get("bierNaam"))
                            && s.tijd().format(BIER).equals(p.get("tijdstip")) && s.aantal() == num(p.get("aantal"), -1)) {
                        // without beer rights only the last half hour may be taken back
                        if (!b.bier && !b.webmaster && s.tijd().isBefore(nu().minusMinutes(30))) {
                            return "Geen bierrechten";
                        }
                        bierlog.remove(i);
                        return "Verwijderd";
                    }
                }
                return "Niet gevonden";
            default:
                return "Onbekende actie";
        }
    }

    // ---- citaten

    private Object citaten(String action, Map<String, String> p) throws Exception {
        if (action.equals("add")) {
            String wie = p.getOrDefault("citaatwie", "").trim();
            String tegen = p.getOrDefault("citaattegen", "").trim();
            String tekst = p.getOrDefault("citaat", "").trim();
            if (wie.isEmpty() || tekst.isEmpty()) {
                return "Geen naam of citaat";
            }
            citaten.add(new Citaat(wie, tegen.isEmpty() ? null : tegen, tekst, nu()));
            return "Citaat toegevoegd";
        }
        if (!action.equals("view")) {
            return "Onbekende actie";
        }
        String zoek = p.getOrDefault("zoekterm", "").trim().toLowerCase(Locale.ROOT);
        String filter = p.getOrDefault("filter", "").trim();
        List<Citaat> gevonden = new ArrayList<>();
        for (int i = citaten.size() - 1; i >= 0; i--) {
            Citaat c = citaten.get(i);
            boolean past = !zoek.isEmpty() ? (c.uitspraak() + "\n" + c.naam() + "\n" + (c.tegen() == null ? "" : c.tegen()))
                    .toLowerCase(Locale.ROOT).contains(zoek) : filter.isEmpty() || c.naam().equalsIgnoreCase(filter);
            if (past) {
                gevonden.add(c);
            }
        }
        int from = Math.max(0, num(p.get("from"), 0));
        if (from >= gevonden.size()) {
            return "No more data";
        }
        JSONArray out = new JSONArray();
        for (Citaat c : gevonden.subList(from, Math.min(from + perPagina, gevonden.size()))) {
            JSONObject o = new JSONObject().put("naam", c.naam());
            if (c.tegen() != null) {
                o.put("tegen", c.tegen());
            }
            out.put(o.put("uitspraak", c.uitspraak()).put("datum", c.tijd().toLocalDate().toString()).put("tijd", c.tijd().format(TIJD)));
        }
        return out;
    }

    // ---- push

    private Object pushRegistratie(String action, Map<String, String> p, Bewoner b) {
        String regid = p.getOrDefault("regid", "").trim();
        if (action.equals("add")) {
            if (!regid.isEmpty()) { // the app sends an empty regid when it has none yet: nothing to remember
                regids.put(regid, b.id);
                inschrijvingen.computeIfAbsent(regid, k -> standaardInschrijvingen());
            }
            return "OK";
        }
        return "Onbekende actie";
    }

    private Object pushInschrijvingen(Map<String, String> p, Bewoner b) throws Exception {
        String regid = p.getOrDefault("regid", "").trim();
        if (regid.isEmpty()) {
            return "Geen regid";
        }
        Set<Integer> ids = inschrijvingen.computeIfAbsent(regid, k -> standaardInschrijvingen());
        if (p.containsKey("inschrijvingen")) {
            Set<Integer> nieuw = new TreeSet<>();
            for (String s : p.get("inschrijvingen").split(",")) {
                if (pushSystemen.containsKey(num(s, -1))) {
                    nieuw.add(num(s, -1));
                }
            }
            for (PushSysteem s : pushSystemen.values()) {
                if (s.standaard() && !b.webmaster) { // only a webmaster changes a standard subscription
                    if (ids.contains(s.id())) {
                        nieuw.add(s.id());
                    } else {
                        nieuw.remove(s.id());
                    }
                }
            }
            ids.clear();
            ids.addAll(nieuw);
        }
        JSONArray out = new JSONArray();
        for (PushSysteem s : pushSystemen.values()) {
            out.put(new JSONObject().put("systeem", s.naam()).put("standaard", s.standaard())
                    .put("ingeschreven", ids.contains(s.id())).put("id", s.id()));
        }
        return out;
    }

    private Set<Integer> standaardInschrijvingen() {
        Set<Integer> s = new TreeSet<>();
        pushSystemen.values().stream().filter(PushSysteem::standaard).forEach(x -> s.add(x.id()));
        return s;
    }

    // ---- webcam and pictures

    private Object webcam(String action, Map<String, String> p) {
        int servo = num(p.get("servo"), 0);
        if (servo != 1 && servo != 2) {
            return "Onbekende servo";
        }
        if (action.equals("getGraden")) {
            return String.valueOf(graden[servo]);
        }
        if (action.equals("setGraden") && num(p.get("graden"), -1) >= 0) {
            graden[servo] = Math.min(180, num(p.get("graden"), 0));
            return "OK";
        }
        return "Onbekende actie";
    }

    /** The camera's view: a dot that moves with the two servos. */
    private byte[] camFrame() throws IOException {
        return plaatje("jpg", 320, 240, new Color(30, 40, 70), new Color(250, 210, 60),
                20 + graden[1] * 280 / 180, 20 + graden[2] * 200 / 180, 18);
    }

    private static byte[] plaatje(String format, int w, int h, Color achter, Color voor, int x, int y, int r) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(achter);
        g.fillRect(0, 0, w, h);
        g.setColor(voor);
        g.fillOval(x - r, y - r, 2 * r, 2 * r);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    // ---- small helpers

    private Bewoner bewoner(int id) {
        return bewoners.stream().filter(b -> b.id == id).findFirst().orElse(null);
    }

    private static LocalDateTime nu() {
        return LocalDateTime.now().withNano(0);
    }

    private static LocalDate datum(String s) {
        try {
            return LocalDate.parse(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int num(String s, int anders) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return anders;
        }
    }

    private static boolean contains(JSONArray a, int v) {
        for (int i = 0; i < a.length(); i++) {
            if (a.optInt(i) == v) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> list(JSONObject seed, String naam) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = seed.optJSONArray(naam);
        for (int i = 0; a != null && i < a.length(); i++) {
            l.add(a.optJSONObject(i));
        }
        return l;
    }
}
