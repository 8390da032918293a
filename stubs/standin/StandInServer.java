// Stands in for the app's server, which is not available here: a small HTTP server on 127.0.0.1 that keeps the
// retailer, wallets, AePS banks and customers, slabs, plans, payout accounts and money transfer senders in memory,
// seeded at start, and answers each request the app makes from that state, in the XML (plans: JSON) the app reads.
// Run: java stubs/standin/StandInServer.java [port]   (default 8093, the port of the app's base_url setting)
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class StandInServer {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    static final BigDecimal ZERO = money("0"), TDS_RATE = money("5"), STATEMENT_AMOUNT = money("1"), GST = money("18");
    static final Set<String> PATHS = Set.of("login.aspx", "getifscaeps2.aspx", "aepsinstantpay.aspx", "aepsonboarding.aspx",
            "getaepstypes.aspx", "getaepsstatustype.aspx", "getaeps.aspx", "getaepscomm.aspx", "transaepstomain.aspx",
            "getpayoutbanks.aspx", "getmode.aspx", "getaccountType.aspx", "getpayoutcharges.aspx", "payoutbank.aspx",
            "getpayoutsurcharge.aspx", "getypes.aspx", "utilityreport.aspx", "getstatelist.aspx", "getplan.aspx",
            "getsender.aspx", "dmr.aspx", "beneverify.aspx", "deletebene.aspx", "deletebeneotp.aspx");

    record Bank(String id, String name, String iin) {}
    record Slab(BigDecimal from, BigDecimal to, String chargeType, String mode, BigDecimal amount) {
        BigDecimal charge(BigDecimal value) {
            return chargeType.equals("Percent") ? money(value.multiply(amount).divide(money("100"))) : amount;
        }
    }
    record Entry(LocalDateTime date, String type, BigDecimal amount) {}
    static class Customer {
        BigDecimal balance = ZERO;
        final List<Entry> statement = new ArrayList<>();
    }
    record Txn(LocalDateTime date, String id, String type, String status, String bank, String name, String aadhaar,
               String mobile, BigDecimal amount, BigDecimal comm, BigDecimal tds, BigDecimal closing) {}
    record Ledger(int id, LocalDateTime date, String type, BigDecimal debit, BigDecimal credit, BigDecimal balance) {}
    record Account(String bank, String accountNo, String ifsc, String branch, String name, String mobile, String type) {}
    record Bene(String id, String name, String bank, String ifsc, String accountNo) {}
    record Sender(String id, String mobile, String name, List<Bene> benes) {}
    record Plan(String amount, String validity, String description) {}

    // the tiny XML builder: data-level tags first, then the <Recharge> rows
    static class Xml {
        final StringBuilder head = new StringBuilder(), rows = new StringBuilder();

        Xml add(String... tagValues) {
            tags(head, tagValues);
            return this;
        }

        Xml row(String... tagValues) {
            tags(rows.append("<Recharge>"), tagValues).append("</Recharge>");
            return this;
        }

        static StringBuilder tags(StringBuilder into, String... tagValues) {
            for (int i = 0; i < tagValues.length; i += 2) {
                String value = tagValues[i + 1].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                into.append('<').append(tagValues[i]).append('>').append(value).append("</").append(tagValues[i]).append('>');
            }
            return into;
        }

        @Override
        public String toString() {
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?><data>" + head + rows + "</data>";
        }
    }

    final HttpServer http;
    final SecureRandom random = new SecureRandom();
    final String userName = "retailer", password = "secret123", pin = "1234";
    BigDecimal main = money("5000"), aeps = money("2000");
    boolean kyc;
    String kycReference, kycHash, kycOtp, lastOtp;
    int counter = 1000;
    public final List<Bank> banks = new ArrayList<>(List.of(new Bank("1", "State Bank of India", "607094"),
            new Bank("2", "Punjab National Bank", "607027"), new Bank("3", "Bank of Baroda", "606985"),
            new Bank("4", "Bank of India", "508505"), new Bank("5", "Canara Bank", "607396"),
            new Bank("6", "HDFC Bank", "607152")));
    final List<Slab> aepsSlabs = List.of(new Slab(money("100"), money("999"), "Flat", "", money("2")),
            new Slab(money("1000"), money("2999"), "Flat", "", money("5")),
            new Slab(money("3000"), money("10000"), "Percent", "", money("0.40")));
    final List<Slab> payoutSlabs = List.of(new Slab(money("100"), money("1000"), "Flat", "IMPS", money("5")),
            new Slab(money("1001"), money("25000"), "Flat", "IMPS", money("10")),
            new Slab(money("100"), money("25000"), "Flat", "NEFT", money("3")));
    final Map<String, Customer> customers = new HashMap<>();
    final List<Txn> history = new ArrayList<>();
    final List<Ledger> ledger = new ArrayList<>();
    final List<Account> accounts = new ArrayList<>();
    final Map<String, String> circles = new LinkedHashMap<>();
    final Map<String, Map<String, List<Plan>>> plans = new HashMap<>();
    final Map<String, List<String>> planCircles = new HashMap<>();
    final Map<String, Sender> senders = new HashMap<>();
    final Set<String> verified = new HashSet<>();
    final Map<String, String> deleteOtps = new HashMap<>();
    // each request's URI, as a server's access log keeps it
    public final List<String> requests = new CopyOnWriteArrayList<>();

    StandInServer(int port) throws IOException {
        seed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    // a new server with freshly seeded state
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    // the last OTP "sent" as a text message
    public synchronized String lastOtp() {
        return lastOtp;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
        start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/");
    }

    void seed() {
        LocalDateTime now = LocalDateTime.now();
        String[][] seeded = {{"123412341234", "15000", "1500", "1000"}, {"987698769876", "2000", "1200", "500"}};
        for (String[] c : seeded) {
            Customer customer = new Customer();
            for (int i = 1; i <= 3; i++) {
                customer.statement.add(new Entry(now.minusDays(28 - 7 * i), i == 1 ? "Cr" : "Dr", money(c[i])));
                customer.balance = i == 1 ? customer.balance.add(money(c[i])) : customer.balance.subtract(money(c[i]));
            }
            customers.put(c[0], customer);
        }
        history.add(new Txn(now.minusDays(5), "AEPS" + (++counter), "WAP", "Success", "State Bank of India", "Ramesh Gupta",
                "987698769876", "9898989898", money("500"), money("2"), money("0.10"), aeps));
        ledger.add(new Ledger(1, now.minusDays(7), "Opening Balance", ZERO, main, main));
        for (String[] c : new String[][]{{"1", "Delhi"}, {"2", "Mumbai"}, {"3", "Karnataka"}, {"4", "Tamil Nadu"}}) {
            circles.put(c[0], c[1]);
        }
        Map<String, List<Plan>> airtel = new LinkedHashMap<>(), jio = new LinkedHashMap<>();
        airtel.put("Unlimited", List.of(new Plan("299", "28 days", "Unlimited calls, 1.5GB/day, 100 SMS/day"),
                new Plan("479", "56 days", "Unlimited calls, 1.5GB/day, 100 SMS/day")));
        airtel.put("Data", List.of(new Plan("19", "1 day", "1GB data"), new Plan("58", "Existing plan", "3GB data")));
        airtel.put("Talktime", List.of(new Plan("10", "NA", "Talktime 7.47"), new Plan("100", "NA", "Talktime 81.75")));
        jio.put("Popular", List.of(new Plan("239", "28 days", "1.5GB/day, unlimited calls"),
                new Plan("666", "84 days", "1.5GB/day, unlimited calls")));
        jio.put("Data", List.of(new Plan("15", "Existing plan", "1GB data"), new Plan("25", "Existing plan", "2GB data")));
        plans.put("airtel", airtel);
        plans.put("jio", jio);
        planCircles.put("airtel", List.of("1", "2", "3", "4"));
        planCircles.put("jio", List.of("1", "2"));
        senders.put("9812345678", new Sender("S1001", "9812345678", "Ravi Kumar", new ArrayList<>(List.of(
                new Bene("B101", "Amit Sharma", "State Bank of India", "SBIN0001234", "123456789012"),
                new Bene("B102", "Priya Singh", "HDFC Bank", "HDFC0000456", "50100234567890")))));
        verified.add("B101");
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        requests.add(exchange.getRequestURI().toString());
        parse(exchange.getRequestURI().getRawQuery(), q);
        boolean post = exchange.getRequestMethod().equals("POST");
        parse(post ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : null, q);
        String path = exchange.getRequestURI().getPath().substring(1), reply;
        synchronized (this) {
            reply = PATHS.contains(path) ? route(path, q) : null;
        }
        byte[] body = (reply == null ? "Not found: /" + path : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply == null ? "text/plain; charset=utf-8"
                : path.equals("getplan.aspx") ? "application/json; charset=utf-8" : "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // name=value pairs split on '&', each on its first '=', both URL-decoded
    static void parse(String form, Map<String, String> into) {
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    String route(String path, Map<String, String> q) {
        boolean signedIn = userName.equals(q.get("UserName")) && password.equals(q.get("Password"));
        if (path.equals("getplan.aspx")) return plans(signedIn, arg(q, "operator"), arg(q, "Circle"));
        if (!signedIn && !path.equals("getstatelist.aspx")) return fail("Invalid user name or password").toString();
        Xml reply = switch (path) {
            case "login.aspx" -> ok("Welcome " + userName).add("balance", fmt(main), "balance3", fmt(aeps),
                    "AePSOnboarding", "" + kyc);
            case "getifscaeps2.aspx" -> rows(banks, b -> new String[]{"Bank", b.name, "IFSCode", b.iin, "Id", b.id});
            case "aepsinstantpay.aspx" -> aepsTransaction(q);
            case "aepsonboarding.aspx" -> onboarding(q);
            case "getaepstypes.aspx" -> new Xml().row("User", "All", "Id", "All").row("User", "Cash Withdrawal", "Id", "WAP")
                    .row("User", "Balance Inquiry", "Id", "BAP").row("User", "Mini Statement", "Id", "SAP");
            case "getaepsstatustype.aspx" -> new Xml().row("Name", "All").row("Name", "Success").row("Name", "Failed");
            case "getaeps.aspx" -> aepsHistory(q);
            case "getaepscomm.aspx" -> rows(aepsSlabs, s -> new String[]{"FromAmt", fmt(s.from), "ToAmt", fmt(s.to), "ChargeType",
                    s.chargeType, "Amount", fmt(s.amount), "StatementAmount", fmt(STATEMENT_AMOUNT), "TDS", fmt(TDS_RATE)});
            case "transaepstomain.aspx" -> aepsToMain(q);
            case "getpayoutbanks.aspx" -> rows(accounts, a -> new String[]{"Bank", a.bank, "AccountNo", a.accountNo,
                    "IFSCode", a.ifsc, "Branch", a.branch, "AccountName", a.name, "MobileNo", a.mobile, "AccountType", a.type});
            case "getmode.aspx" -> new Xml().row("User", "- Select -", "Id", "0").row("User", "IMPS", "Id", "IMPS")
                    .row("User", "NEFT", "Id", "NEFT");
            case "getaccountType.aspx" -> new Xml().row("User", "- Select -", "Id", "0").row("User", "Savings", "Id", "Savings")
                    .row("User", "Current", "Id", "Current");
            case "getpayoutcharges.aspx" -> payoutCharges(arg(q, "Amount"), arg(q, "Mode"));
            case "payoutbank.aspx" -> payout(q);
            case "getpayoutsurcharge.aspx" -> rows(payoutSlabs, s -> new String[]{"FromAmt", fmt(s.from), "ToAmt", fmt(s.to),
                    "ChargeType", s.chargeType, "TranType", s.mode, "Amount", fmt(s.amount), "GST", fmt(GST)});
            case "getypes.aspx" -> new Xml().row("User", "- All -", "Id", "0").row("User", "AePS", "Id", "AEPS")
                    .row("User", "AePS to Main", "Id", "AEPSTOMAIN").row("User", "Payout", "Id", "PAYOUT")
                    .row("User", "Money Transfer", "Id", "DMR");
            case "utilityreport.aspx" -> utilityReport(q);
            case "getstatelist.aspx" -> rows(circles.entrySet(), c -> new String[]{"State", c.getValue(), "Id", c.getKey()});
            case "getsender.aspx" -> sender(senders.get(arg(q, "mobile")));
            case "dmr.aspx" -> transfer(q);
            case "beneverify.aspx" -> verify(q);
            default -> deleteBeneficiary(q, path.equals("deletebeneotp.aspx"));
        };
        return reply.toString();
    }

    static <T> Xml rows(Collection<T> items, Function<T, String[]> row) {
        Xml x = new Xml();
        items.forEach(item -> x.row(row.apply(item)));
        return x;
    }

    Xml aepsTransaction(Map<String, String> q) {
        if (!kyc) return fail("Complete AePS KYC first");
        Bank bank = banks.stream().filter(b -> b.iin.equals(arg(q, "bankid"))).findFirst().orElse(null);
        if (bank == null) return fail("Select a valid bank");
        String mobile = arg(q, "mobile"), aadhaar = arg(q, "aadhaarno"), type = arg(q, "type");
        if (!mobile.matches("\\d{10}")) return fail("Enter a valid 10 digit mobile number");
        Customer customer = aadhaar.matches("\\d{12}") ? customers.get(aadhaar) : null;
        if (customer == null) return fail("Aadhaar number not linked with a bank account");
        // The biometric block is only checked for presence and a positive fCount; nothing is
        // decrypted or matched. A real AePS transaction is authenticated by UIDAI and settled with
        // the customer's bank, but here the Aadhaar number only picks one of the customers seeded
        // in memory.
        if (arg(q, "piddata").isEmpty() || arg(q, "SKey").isEmpty() || arg(q, "hmac").isEmpty()
                || !arg(q, "fCount").matches("0*[1-9]\\d{0,8}")) return fail("Invalid biometric data");
        if (!type.matches("WAP|BAP|SAP")) return fail("Invalid transaction type");
        BigDecimal amount = amount(arg(q, "amount"));
        if (type.equals("WAP") && (amount == null || amount.stripTrailingZeros().scale() > 0
                || amount.compareTo(money("10")) < 0 || amount.compareTo(money("10000")) > 0)) {
            return fail("Amount should be 10 to 10000");
        }
        LocalDateTime now = LocalDateTime.now();
        String id = "AEPS" + (++counter), name = arg(q, "name"), message = "Available balance: " + fmt(customer.balance);
        BigDecimal paid = type.equals("WAP") ? amount : ZERO, comm = ZERO;
        if (type.equals("WAP") && customer.balance.compareTo(amount) < 0) {
            history.add(new Txn(now, id, type, "Failed", bank.name, name, aadhaar, mobile, amount, ZERO, ZERO, aeps));
            return fail("Insufficient balance in customer's account");
        }
        Xml reply = new Xml();
        if (type.equals("WAP")) {
            customer.balance = customer.balance.subtract(amount);
            customer.statement.add(new Entry(now, "Dr", amount));
            Slab slab = slab(aepsSlabs, amount, "");
            comm = slab == null ? ZERO : slab.charge(amount);
            message = "Cash withdrawal of " + fmt(amount) + " successful";
        } else if (type.equals("SAP")) {
            comm = STATEMENT_AMOUNT;
            List<Entry> entries = customer.statement;
            for (int i = entries.size() - 1; i >= Math.max(0, entries.size() - 5); i--) {
                Entry e = entries.get(i);
                reply.row("Date", e.date.format(DAY), "Type", e.type, "Amount", fmt(e.amount));
            }
            message = "Mini statement: last " + Math.min(5, entries.size()) + " entries, balance " + fmt(customer.balance);
        }
        BigDecimal tds = money(comm.multiply(TDS_RATE).divide(money("100"))), credit = paid.add(comm).subtract(tds);
        if (credit.signum() > 0) {
            aeps = aeps.add(credit);
            ledger.add(new Ledger(ledger.size() + 1, now, "AEPS", ZERO, credit, aeps));
        }
        history.add(new Txn(now, id, type, "Success", bank.name, name, aadhaar, mobile, paid, comm, tds, aeps));
        return reply.add("status", "Success", "message", message, "balance", fmt(main), "aepsbalance", fmt(aeps),
                "Amount", fmt(paid), "BankBalance", fmt(customer.balance), "TId", id);
    }

    Xml onboarding(Map<String, String> q) {
        String mobile = arg(q, "Mobile"), reference = arg(q, "otpreference"), hash = arg(q, "hash"), otp = arg(q, "OTP");
        String error = !arg(q, "PancardNo").matches("[A-Z]{5}[0-9]{4}[A-Z]") ? "Invalid PAN number"
                : !arg(q, "AadhaarNo").matches("\\d{12}") ? "Invalid Aadhaar number"
                : !mobile.matches("\\d{10}") ? "Invalid mobile number"
                : !arg(q, "Email").contains("@") ? "Invalid email" : null;
        if (error == null && otp.isEmpty()) {
            kycOtp = sendOtp(mobile);
            kycReference = "REF" + (++counter);
            kycHash = sha256(kycReference + kycOtp);
            return ok("OTP sent to " + mobile).add("otpreference", kycReference, "hash", kycHash, "AePSOnboarding", "" + kyc);
        }
        if (error == null && (kycOtp == null || !reference.equals(kycReference) || !hash.equals(kycHash)
                || !otp.equals(kycOtp))) {
            error = "Invalid OTP";
        }
        if (error != null) return fail(error).add("otpreference", reference, "hash", hash, "AePSOnboarding", "" + kyc);
        kyc = true;
        kycOtp = null;
        return ok("AePS KYC completed").add("otpreference", kycReference, "hash", kycHash, "AePSOnboarding", "true");
    }

    Xml aepsHistory(Map<String, String> q) {
        LocalDate from = day(arg(q, "from")), to = day(arg(q, "to"));
        Xml x = new Xml();
        for (int i = history.size() - 1; i >= 0; i--) {
            Txn t = history.get(i);
            LocalDate d = t.date.toLocalDate();
            if (d.isBefore(from) || d.isAfter(to) || !matches(arg(q, "typeId"), t.type)
                    || !matches(arg(q, "statusId"), t.status)) {
                continue;
            }
            x.row("ClosingBal", fmt(t.closing), "TotalAmount", fmt(t.amount.add(t.comm).subtract(t.tds)), "Id", t.id,
                    "Bank", t.bank, "TransType", t.type, "Amount", fmt(t.amount), "CommAmt", fmt(t.comm), "Status", t.status,
                    "Date", t.date.format(SHOWN), "OperatorRef", "RRN" + t.id.substring(4), "CustName", t.name,
                    "AadhaarNo", "XXXXXXXX" + t.aadhaar.substring(8), "TDS", fmt(t.tds), "GST", fmt(ZERO),
                    "TransMode", "AePS", "SurchargeAmt", fmt(ZERO), "MobileNo", t.mobile);
        }
        return x;
    }

    static boolean matches(String filter, String value) {
        return filter.isEmpty() || filter.equals("All") || filter.equals(value);
    }

    Xml aepsToMain(Map<String, String> q) {
        BigDecimal amount = amount(arg(q, "Amount"));
        if (!pin.equals(arg(q, "Pin"))) return fail("Invalid PIN");
        if (amount == null || amount.signum() <= 0) return fail("Invalid amount");
        if (aeps.compareTo(amount) < 0) return fail("Insufficient AePS balance");
        aeps = aeps.subtract(amount);
        main = main.add(amount);
        ledger.add(new Ledger(ledger.size() + 1, LocalDateTime.now(), "AEPSTOMAIN", ZERO, amount, main));
        return ok(fmt(amount) + " moved from the AePS wallet to the main wallet")
                .add("balance", fmt(main), "balance3", fmt(aeps));
    }

    Xml payoutCharges(String value, String mode) {
        BigDecimal amount = amount(value);
        Slab slab = slab(payoutSlabs, amount, mode);
        if (slab == null) return fail(noSlab(amount, mode)).add("Amount", "");
        return ok(mode + " charge " + fmt(slab.charge(amount))).add("Amount", fmt(amount.add(slab.charge(amount))));
    }

    static String noSlab(BigDecimal amount, String mode) {
        return amount == null ? "Invalid amount" : "No " + mode + " charge slab for " + fmt(amount);
    }

    Xml payout(Map<String, String> q) {
        String mode = arg(q, "Mode"), accountNo = arg(q, "AccountNo"), ifsc = arg(q, "IFSC"), mobile = arg(q, "Mobile");
        BigDecimal amount = amount(arg(q, "Amount"));
        Slab slab = slab(payoutSlabs, amount, mode);
        if (!pin.equals(arg(q, "Pin"))) return fail("Invalid PIN");
        if (!mode.equals("IMPS") && !mode.equals("NEFT")) return fail("Select IMPS or NEFT");
        if (slab == null) return fail(noSlab(amount, mode));
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return fail("Invalid IFSC code");
        if (!accountNo.matches("\\d{9,18}")) return fail("Invalid account number");
        if (!mobile.matches("\\d{10}")) return fail("Invalid mobile number");
        BigDecimal charge = slab.charge(amount), total = amount.add(charge);
        if (aeps.compareTo(total) < 0) return fail("Insufficient AePS balance");
        aeps = aeps.subtract(total);
        ledger.add(new Ledger(ledger.size() + 1, LocalDateTime.now(), "PAYOUT", total, ZERO, aeps));
        if (accounts.stream().noneMatch(a -> a.accountNo.equals(accountNo) && a.ifsc.equals(ifsc))) {
            accounts.add(new Account(arg(q, "Bank"), accountNo, ifsc, arg(q, "Branch"), arg(q, "AccountName"), mobile,
                    arg(q, "AccountType")));
        }
        return ok("Payout of " + fmt(amount) + " to " + accountNo + " by " + mode + " successful, charge " + fmt(charge))
                .add("balance", fmt(main), "balance3", fmt(aeps));
    }

    Xml utilityReport(Map<String, String> q) {
        LocalDate from = day(arg(q, "from")), to = day(arg(q, "to"));
        String type = arg(q, "rtype");
        boolean all = type.isEmpty() || type.equals("null") || type.equals("0");
        Xml x = new Xml();
        for (int i = ledger.size() - 1; i >= 0; i--) {
            Ledger l = ledger.get(i);
            LocalDate d = l.date.toLocalDate();
            if (!d.isBefore(from) && !d.isAfter(to) && (all || type.equals(l.type))) {
                x.row("Id", "" + l.id, "Debit", fmt(l.debit), "Credit", fmt(l.credit), "Balance4", fmt(l.balance),
                        "TransactionType", l.type, "User", userName, "Date", l.date.format(SHOWN));
            }
        }
        return x;
    }

    String plans(boolean signedIn, String operator, String circle) {
        Map<String, List<Plan>> groups = plans.get(operator.toLowerCase());
        if (!signedIn || groups == null || !planCircles.get(operator.toLowerCase()).contains(circle)) {
            return "{\"Status\":\"FAILURE\",\"Message\":\"No plans found for " + json(operator)
                    + " in this circle\",\"plans\":[]}";
        }
        List<String> list = new ArrayList<>();
        groups.forEach((name, subplans) -> list.add("{\"name\":\"" + json(name) + "\",\"subplan\":[" + String.join(",",
                subplans.stream().map(p -> "{\"amount\":\"" + p.amount + "\",\"validity\":\"" + json(p.validity)
                        + "\",\"description\":\"" + json(p.description) + "\"}").toList()) + "]}"));
        return "{\"Status\":\"SUCCESS\",\"Message\":\"Plans of " + json(operator) + " in " + json(circles.get(circle))
                + "\",\"plans\":[" + String.join(",", list) + "]}";
    }

    static Xml sender(Sender s) {
        return s == null ? fail("Sender not registered") : beneRows(ok("Sender found").add("senderid", s.id, "name", s.name), s);
    }

    Xml transfer(Map<String, String> q) {
        Sender sender = senders.get(arg(q, "mobile"));
        if (sender == null) return fail("Sender not registered");
        Bene bene = sender.benes.stream().filter(b -> b.id.equals(arg(q, "beneid"))).findFirst().orElse(null);
        String mode = arg(q, "mode");
        BigDecimal amount = amount(arg(q, "Amount"));
        if (bene == null) return fail("Beneficiary not found");
        if (!mode.equals("IMPS") && !mode.equals("NEFT")) return fail("Select IMPS or NEFT");
        if (amount == null || amount.compareTo(money("10")) < 0 || amount.compareTo(money("25000")) > 0) {
            return fail("Amount should be 10 to 25000");
        }
        if (main.compareTo(amount) < 0) return fail("Insufficient balance");
        main = main.subtract(amount);
        ledger.add(new Ledger(ledger.size() + 1, LocalDateTime.now(), "DMR", amount, ZERO, main));
        return ok(fmt(amount) + " sent to " + bene.name + " by " + mode + ", reference DMR" + (++counter))
                .add("balance2", fmt(main));
    }

    Xml verify(Map<String, String> q) {
        Sender sender = senders.get(arg(q, "mobile"));
        Bene bene = sender == null ? null : sender.benes.stream().filter(b -> b.accountNo.equals(arg(q, "accountno"))
                && b.ifsc.equalsIgnoreCase(arg(q, "ifsc"))).findFirst().orElse(null);
        if (bene == null) return fail("Beneficiary not found");
        verified.add(bene.id);
        return ok("Account verified: " + bene.name);
    }

    Xml deleteBeneficiary(Map<String, String> q, boolean withOtp) {
        Sender sender = senders.values().stream().filter(s -> s.id.equals(arg(q, "senderid"))).findFirst().orElse(null);
        Bene bene = sender == null ? null
                : sender.benes.stream().filter(b -> b.id.equals(arg(q, "beneid"))).findFirst().orElse(null);
        if (bene == null) return fail("Beneficiary not found");
        String key = sender.id + ":" + bene.id;
        if (withOtp && !arg(q, "otp").equals(deleteOtps.get(key))) return fail("Invalid OTP");
        if (!withOtp && verified.contains(bene.id)) {
            deleteOtps.put(key, sendOtp(sender.mobile));
            return ok("OTP sent to " + sender.mobile);
        }
        deleteOtps.remove(key);
        sender.benes.remove(bene);
        return beneRows(ok("Beneficiary deleted").add("senderid", sender.id), sender);
    }

    static Xml beneRows(Xml x, Sender sender) {
        sender.benes.forEach(b -> x.row("BeneId", b.id, "AccountName", b.name, "Bank", b.bank, "IFSC", b.ifsc,
                "AccountNo", b.accountNo));
        return x;
    }

    // "sends" an OTP: a text message in real life, here the console
    String sendOtp(String mobile) {
        lastOtp = String.format("%06d", random.nextInt(1000000));
        System.out.println("Text message to " + mobile + ": your OTP is " + lastOtp);
        return lastOtp;
    }

    static Slab slab(List<Slab> slabs, BigDecimal amount, String mode) {
        return amount == null ? null : slabs.stream().filter(s -> s.mode.equals(mode) && s.from.compareTo(amount) <= 0
                && s.to.compareTo(amount) >= 0).findFirst().orElse(null);
    }

    static String arg(Map<String, String> q, String name) {
        return q.getOrDefault(name, "").trim();
    }

    // a request date (dd-MM-yyyy); today when missing or not a date
    static LocalDate day(String s) {
        try {
            return LocalDate.parse(s, DAY);
        } catch (RuntimeException e) {
            return LocalDate.now();
        }
    }

    static BigDecimal amount(String s) {
        try {
            return money(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static BigDecimal money(String s) {
        return money(new BigDecimal(s));
    }

    static BigDecimal money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP);
    }

    static String fmt(BigDecimal d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static String sha256(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Xml ok(String message) {
        return new Xml().add("status", "Success", "message", message);
    }

    static Xml fail(String message) {
        return new Xml().add("status", "Failure", "message", message);
    }

    static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
