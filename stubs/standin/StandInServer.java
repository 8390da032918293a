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
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StandInServer {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    static final BigDecimal TDS_RATE = money("5"), STATEMENT_COMMISSION = money("1"), GST_RATE = money("18");

    record Bank(String id, String name, String code) {}
    record Slab(BigDecimal from, BigDecimal to, String chargeType, String mode, BigDecimal amount) {
        BigDecimal charge(BigDecimal value) {
            return chargeType.equals("Percent") ? money(value.multiply(amount).divide(money("100"))) : amount;
        }
    }
    record Entry(LocalDateTime date, String type, BigDecimal amount) {}
    static class Customer {
        BigDecimal balance;
        final List<Entry> statement = new ArrayList<>();
    }
    static class Txn {
        LocalDateTime date = LocalDateTime.now();
        String id, type, status = "Success", bank, name, aadhaar, mobile;
        BigDecimal amount = money("0"), comm = money("0"), tds = money("0"), closing;
    }
    record Ledger(int id, LocalDateTime date, String type, BigDecimal debit, BigDecimal credit, BigDecimal balance) {}
    static class Bene {
        final String id, name, bank, ifsc, account;
        boolean verified;

        Bene(String id, String name, String bank, String ifsc, String account, boolean verified) {
            this.id = id; this.name = name; this.bank = bank; this.ifsc = ifsc; this.account = account; this.verified = verified;
        }
    }
    record Sender(String id, String mobile, String name, List<Bene> benes) {}

    final HttpServer http;
    final Random random = new Random();
    final String userName = "retailer", password = "secret123", pin = "1234";
    BigDecimal main = money("5000"), aeps = money("2000");
    boolean kyc;
    String kycReference, kycHash, kycOtp, lastOtp;
    int counter = 100;
    final List<Bank> banks = List.of(new Bank("1", "State Bank of India", "607094"), new Bank("2", "Punjab National Bank", "607027"),
            new Bank("3", "Bank of Baroda", "606985"), new Bank("4", "Bank of India", "508505"),
            new Bank("5", "Canara Bank", "607396"), new Bank("6", "HDFC Bank", "607152"));
    final Map<String, Customer> customers = new HashMap<>();
    final List<Slab> aepsSlabs = List.of(new Slab(money("100"), money("999"), "Flat", "", money("2")),
            new Slab(money("1000"), money("2999"), "Flat", "", money("5")),
            new Slab(money("3000"), money("10000"), "Percent", "", money("0.40")));
    final List<Slab> payoutSlabs = List.of(new Slab(money("100"), money("1000"), "Flat", "IMPS", money("5")),
            new Slab(money("1001"), money("25000"), "Flat", "IMPS", money("10")),
            new Slab(money("100"), money("25000"), "Flat", "NEFT", money("3")));
    final List<Txn> history = new ArrayList<>();
    final List<Ledger> ledger = new ArrayList<>();
    final List<Map<String, String>> payoutAccounts = new ArrayList<>();
    final Map<String, String> circles = new LinkedHashMap<>();
    final Map<String, Map<String, List<String[]>>> plans = new HashMap<>();
    final Map<String, List<String>> operatorCircles = new HashMap<>();
    final Map<String, Sender> senders = new HashMap<>();
    final Map<String, String> deleteOtps = new HashMap<>();

    StandInServer(int port) throws IOException {
        seed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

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
        String[][] seeded = {{"123412341234", "12500"}, {"987698769876", "300"}};
        for (String[] c : seeded) {
            Customer customer = new Customer();
            customer.balance = money(c[1]);
            customer.statement.add(new Entry(now.minusDays(20), "Cr", money("15000")));
            customer.statement.add(new Entry(now.minusDays(12), "Dr", money("1500")));
            customer.statement.add(new Entry(now.minusDays(6), "Dr", money("1000")));
            customers.put(c[0], customer);
        }
        Txn old = new Txn();
        old.date = now.minusDays(5);
        old.id = "AEPS" + (++counter);
        old.type = "WAP";
        old.bank = "State Bank of India";
        old.name = "Ramesh Gupta";
        old.aadhaar = "987698769876";
        old.mobile = "9898989898";
        old.amount = money("500");
        old.comm = money("2");
        old.tds = money("0.10");
        old.closing = aeps;
        history.add(old);
        ledger.add(new Ledger(1, now.minusDays(7), "OPENING", money("0"), main, main));
        for (String[] c : new String[][]{{"1", "Delhi"}, {"2", "Mumbai"}, {"3", "Karnataka"}, {"4", "Tamil Nadu"}}) {
            circles.put(c[0], c[1]);
        }
        Map<String, List<String[]>> airtel = new LinkedHashMap<>();
        airtel.put("Unlimited", List.of(new String[]{"299", "28 days", "Unlimited calls, 1.5GB/day"},
                new String[]{"479", "56 days", "Unlimited calls, 1.5GB/day"}));
        airtel.put("Data", List.of(new String[]{"19", "1 day", "1GB data"}, new String[]{"58", "Plan validity", "3GB data"}));
        airtel.put("Talktime", List.of(new String[]{"10", "NA", "Talktime 7.47"}, new String[]{"100", "NA", "Talktime 81.75"}));
        Map<String, List<String[]>> jio = new LinkedHashMap<>();
        jio.put("Popular", List.of(new String[]{"239", "28 days", "1.5GB/day, unlimited calls"},
                new String[]{"666", "84 days", "1.5GB/day, unlimited calls"}));
        jio.put("Data", List.<String[]>of(new String[]{"15", "Plan validity", "1GB data"}));
        plans.put("airtel", airtel);
        plans.put("jio", jio);
        operatorCircles.put("airtel", List.of("1", "2", "3", "4"));
        operatorCircles.put("jio", List.of("1", "2"));
        List<Bene> benes = new ArrayList<>();
        benes.add(new Bene("B101", "Amit Sharma", "State Bank of India", "SBIN0001234", "123456789012", true));
        benes.add(new Bene("B102", "Priya Singh", "HDFC Bank", "HDFC0000456", "50100234567890", false));
        senders.put("9812345678", new Sender("S1001", "9812345678", "Ravi Kumar", benes));
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String path = exchange.getRequestURI().getPath().substring(1);
        String reply;
        synchronized (this) {
            reply = route(path, p);
        }
        byte[] body = reply == null ? "Not found".getBytes() : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply != null && reply.startsWith("{")
                ? "application/json; charset=utf-8" : "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            into.put(decode(name), eq < 0 ? "" : decode(pair.substring(eq + 1)));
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
        if (path.equals("getstatelist.aspx")) {
            StringBuilder rows = new StringBuilder();
            circles.forEach((id, name) -> rows.append(row("State", name, "Id", id)));
            return data(rows.toString());
        }
        boolean signedIn = userName.equals(q.get("UserName")) && password.equals(q.get("Password"));
        if (path.equals("getplan.aspx")) {
            return plans(signedIn, arg(q, "operator"), arg(q, "Circle"));
        }
        if (!signedIn) {
            return fail("Invalid user name or password");
        }
        switch (path) {
            case "login.aspx":
                return ok("Login successful", "balance", fmt(main), "balance3", fmt(aeps), "AePSOnboarding", "" + kyc);
            case "getifscaeps2.aspx":
                return data(join(banks.stream().map(b -> row("Bank", b.name, "IFSCode", b.code, "Id", b.id)).toList()));
            case "aepsinstantpay.aspx":
                return aepsTransaction(q);
            case "aepsonboarding.aspx":
                return onboarding(q);
            case "getaepstypes.aspx":
                return data(row("User", "All", "Id", "All") + row("User", "Cash Withdrawal", "Id", "WAP")
                        + row("User", "Balance Inquiry", "Id", "BAP") + row("User", "Mini Statement", "Id", "SAP"));
            case "getaepsstatustype.aspx":
                return data(row("Name", "All") + row("Name", "Success") + row("Name", "Failed"));
            case "getaeps.aspx":
                return aepsHistory(q);
            case "getaepscomm.aspx":
                return data(join(aepsSlabs.stream().map(s -> row("FromAmt", fmt(s.from), "ToAmt", fmt(s.to),
                        "ChargeType", s.chargeType, "Amount", fmt(s.amount), "StatementAmount", fmt(STATEMENT_COMMISSION),
                        "TDS", fmt(TDS_RATE))).toList()));
            case "transaepstomain.aspx":
                return aepsToMain(q);
            case "getpayoutbanks.aspx":
                return data(join(payoutAccounts.stream().map(a -> row(a.entrySet().stream()
                        .flatMap(e -> java.util.stream.Stream.of(e.getKey(), e.getValue())).toArray(String[]::new))).toList()));
            case "getmode.aspx":
                return data(row("User", "- Select -", "Id", "0") + row("User", "IMPS", "Id", "IMPS") + row("User", "NEFT", "Id", "NEFT"));
            case "getaccountType.aspx":
                return data(row("User", "- Select -", "Id", "0") + row("User", "Savings", "Id", "Savings")
                        + row("User", "Current", "Id", "Current"));
            case "getpayoutcharges.aspx": {
                BigDecimal amount = amount(arg(q, "Amount"));
                Slab slab = slab(payoutSlabs, amount, arg(q, "Mode"));
                return slab == null ? fail("No charge slab for this amount", "Amount", "")
                        : ok("Charge " + fmt(slab.charge(amount)), "Amount", fmt(amount.add(slab.charge(amount))));
            }
            case "payoutbank.aspx":
                return payout(q);
            case "getpayoutsurcharge.aspx":
                return data(join(payoutSlabs.stream().map(s -> row("FromAmt", fmt(s.from), "ToAmt", fmt(s.to),
                        "ChargeType", s.chargeType, "TranType", s.mode, "Amount", fmt(s.amount), "GST", fmt(GST_RATE))).toList()));
            case "getypes.aspx":
                return data(row("User", "- All -", "Id", "0") + row("User", "AePS", "Id", "AEPS")
                        + row("User", "AePS to Main", "Id", "AEPSTOMAIN") + row("User", "Payout", "Id", "PAYOUT")
                        + row("User", "Money Transfer", "Id", "DMR"));
            case "utilityreport.aspx":
                return utilityReport(q);
            case "getsender.aspx": {
                Sender sender = senders.get(arg(q, "mobile"));
                return sender == null ? fail("Sender not registered")
                        : data(tags("status", "Success", "message", "Sender found", "senderid", sender.id, "name", sender.name)
                        + beneRows(sender));
            }
            case "dmr.aspx":
                return transfer(q);
            case "beneverify.aspx": {
                Sender sender = senders.get(arg(q, "mobile"));
                Bene bene = sender == null ? null : sender.benes.stream().filter(b -> b.account.equals(arg(q, "accountno"))
                        && b.ifsc.equalsIgnoreCase(arg(q, "ifsc"))).findFirst().orElse(null);
                if (bene == null) {
                    return fail("Beneficiary not found");
                }
                bene.verified = true;
                return ok("Account verified: " + bene.name);
            }
            case "deletebene.aspx":
            case "deletebeneotp.aspx":
                return deleteBeneficiary(q, path.equals("deletebeneotp.aspx"));
            default:
                return null;
        }
    }

    String aepsTransaction(Map<String, String> q) {
        if (!kyc) {
            return fail("Complete AePS KYC first");
        }
        Bank bank = banks.stream().filter(b -> b.code.equals(arg(q, "bankid"))).findFirst().orElse(null);
        if (bank == null) {
            return fail("Select a valid bank");
        }
        if (!arg(q, "mobile").matches("\\d{10}")) {
            return fail("Enter a valid mobile number");
        }
        Customer customer = customers.get(arg(q, "aadhaarno"));
        if (customer == null) {
            return fail("Aadhaar number not linked with a bank account");
        }
        if (arg(q, "piddata").isBlank() || arg(q, "SKey").isBlank() || arg(q, "hmac").isBlank()
                || !arg(q, "fCount").matches("[1-9]\\d*")) {
            return fail("Invalid biometric data");
        }
        Txn t = new Txn();
        t.type = arg(q, "type");
        t.bank = bank.name;
        t.name = arg(q, "name");
        t.aadhaar = arg(q, "aadhaarno");
        t.mobile = arg(q, "mobile");
        String message, rows = "";
        switch (t.type) {
            case "WAP": {
                BigDecimal amount = amount(arg(q, "amount"));
                if (amount == null || amount.stripTrailingZeros().scale() > 0 || amount.compareTo(money("10")) < 0
                        || amount.compareTo(money("10000")) > 0) {
                    return fail("Amount should be 10 to 10000");
                }
                t.id = "AEPS" + (++counter);
                t.amount = amount;
                if (customer.balance.compareTo(amount) < 0) {
                    t.status = "Failed";
                    t.closing = aeps;
                    history.add(t);
                    return fail("Insufficient balance in customer's account");
                }
                customer.balance = customer.balance.subtract(amount);
                customer.statement.add(new Entry(t.date, "Dr", amount));
                Slab slab = slab(aepsSlabs, amount, "");
                t.comm = slab == null ? money("0") : slab.charge(amount);
                message = "Cash withdrawal of " + fmt(amount) + " successful";
                break;
            }
            case "BAP":
                t.id = "AEPS" + (++counter);
                message = "Available balance: " + fmt(customer.balance);
                break;
            case "SAP": {
                t.id = "AEPS" + (++counter);
                t.comm = STATEMENT_COMMISSION;
                List<Entry> last = customer.statement.subList(Math.max(0, customer.statement.size() - 5), customer.statement.size());
                StringBuilder statement = new StringBuilder();
                for (int i = last.size() - 1; i >= 0; i--) {
                    Entry e = last.get(i);
                    statement.append(row("Date", e.date.format(DAY), "Type", e.type, "Amount", fmt(e.amount)));
                }
                rows = statement.toString();
                message = "Mini statement of the last " + last.size() + " entries";
                break;
            }
            default:
                return fail("Invalid transaction type");
        }
        t.tds = money(t.comm.multiply(TDS_RATE).divide(money("100")));
        BigDecimal credit = t.amount.add(t.comm).subtract(t.tds);
        if (credit.signum() > 0) {
            aeps = aeps.add(credit);
            ledger.add(new Ledger(ledger.size() + 1, t.date, "AEPS", money("0"), credit, aeps));
        }
        t.closing = aeps;
        history.add(t);
        return data(tags("status", "Success", "message", message, "balance", fmt(main), "aepsbalance", fmt(aeps),
                "Amount", fmt(t.amount), "BankBalance", fmt(customer.balance), "TId", t.id) + rows);
    }

    String onboarding(Map<String, String> q) {
        String mobile = arg(q, "Mobile");
        if (!arg(q, "PancardNo").matches("[A-Z]{5}[0-9]{4}[A-Z]") || !arg(q, "AadhaarNo").matches("\\d{12}")
                || !mobile.matches("\\d{10}") || !arg(q, "Email").contains("@")) {
            return fail("Enter valid PAN, Aadhaar, mobile and email", "otpreference", "", "hash", "", "AePSOnboarding", "" + kyc);
        }
        if (arg(q, "OTP").isEmpty()) {
            kycOtp = otp(mobile);
            kycReference = "REF" + (++counter);
            kycHash = sha256(kycReference + kycOtp);
            return ok("OTP sent to " + mobile, "otpreference", kycReference, "hash", kycHash, "AePSOnboarding", "" + kyc);
        }
        if (kycOtp == null || !arg(q, "otpreference").equals(kycReference) || !arg(q, "hash").equals(kycHash)
                || !arg(q, "OTP").equals(kycOtp)) {
            return fail("Invalid OTP", "otpreference", "", "hash", "", "AePSOnboarding", "" + kyc);
        }
        kyc = true;
        kycOtp = null;
        return ok("AePS KYC completed", "otpreference", kycReference, "hash", kycHash, "AePSOnboarding", "true");
    }

    String aepsHistory(Map<String, String> q) {
        LocalDate from = day(arg(q, "from")), to = day(arg(q, "to"));
        StringBuilder rows = new StringBuilder();
        for (int i = history.size() - 1; i >= 0; i--) {
            Txn t = history.get(i);
            LocalDate d = t.date.toLocalDate();
            if (d.isBefore(from) || d.isAfter(to) || !matches(arg(q, "typeId"), t.type) || !matches(arg(q, "statusId"), t.status)) {
                continue;
            }
            rows.append(row("ClosingBal", fmt(t.closing), "TotalAmount", fmt(t.amount.add(t.comm).subtract(t.tds)),
                    "Id", t.id, "Bank", t.bank, "TransType", t.type, "Amount", fmt(t.amount), "CommAmt", fmt(t.comm),
                    "Status", t.status, "Date", t.date.format(SHOWN), "OperatorRef", "RRN" + t.id.substring(4),
                    "CustName", t.name, "AadhaarNo", "XXXXXXXX" + t.aadhaar.substring(8), "TDS", fmt(t.tds), "GST", "0.00",
                    "TransMode", "AePS", "SurchargeAmt", "0.00", "MobileNo", t.mobile));
        }
        return data(rows.toString());
    }

    static boolean matches(String filter, String value) {
        return filter.isEmpty() || filter.equals("All") || filter.equals(value);
    }

    String aepsToMain(Map<String, String> q) {
        BigDecimal amount = amount(arg(q, "Amount"));
        if (!pin.equals(arg(q, "Pin"))) {
            return fail("Invalid PIN");
        }
        if (amount == null || amount.signum() <= 0) {
            return fail("Invalid amount");
        }
        if (aeps.compareTo(amount) < 0) {
            return fail("Insufficient AePS balance");
        }
        aeps = aeps.subtract(amount);
        main = main.add(amount);
        ledger.add(new Ledger(ledger.size() + 1, LocalDateTime.now(), "AEPSTOMAIN", money("0"), amount, main));
        return ok(fmt(amount) + " moved to the main wallet", "balance", fmt(main), "balance3", fmt(aeps));
    }

    String payout(Map<String, String> q) {
        String mode = arg(q, "Mode");
        BigDecimal amount = amount(arg(q, "Amount"));
        Slab slab = slab(payoutSlabs, amount, mode);
        if (!pin.equals(arg(q, "Pin"))) {
            return fail("Invalid PIN");
        }
        if (!mode.equals("IMPS") && !mode.equals("NEFT")) {
            return fail("Select IMPS or NEFT");
        }
        if (slab == null) {
            return fail("Amount should be 100 to 25000");
        }
        if (!arg(q, "IFSC").matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return fail("Invalid IFSC code");
        }
        if (!arg(q, "AccountNo").matches("\\d{9,18}") || !arg(q, "Mobile").matches("\\d{10}")) {
            return fail("Invalid account or mobile number");
        }
        BigDecimal total = amount.add(slab.charge(amount));
        if (aeps.compareTo(total) < 0) {
            return fail("Insufficient AePS balance");
        }
        aeps = aeps.subtract(total);
        ledger.add(new Ledger(ledger.size() + 1, LocalDateTime.now(), "PAYOUT", total, money("0"), aeps));
        if (payoutAccounts.stream().noneMatch(a -> a.get("AccountNo").equals(arg(q, "AccountNo"))
                && a.get("IFSCode").equals(arg(q, "IFSC")))) {
            Map<String, String> account = new LinkedHashMap<>();
            for (String[] tag : new String[][]{{"Bank", "Bank"}, {"AccountNo", "AccountNo"}, {"IFSCode", "IFSC"},
                    {"Branch", "Branch"}, {"AccountName", "AccountName"}, {"MobileNo", "Mobile"}, {"AccountType", "AccountType"}}) {
                account.put(tag[0], arg(q, tag[1]));
            }
            payoutAccounts.add(account);
        }
        return ok("Payout of " + fmt(amount) + " to " + arg(q, "AccountNo") + " by " + mode + " successful, charge "
                + fmt(slab.charge(amount)), "balance", fmt(main), "balance3", fmt(aeps));
    }

    String utilityReport(Map<String, String> q) {
        LocalDate from = day(arg(q, "from")), to = day(arg(q, "to"));
        String type = arg(q, "rtype");
        StringBuilder rows = new StringBuilder();
        for (int i = ledger.size() - 1; i >= 0; i--) {
            Ledger l = ledger.get(i);
            LocalDate d = l.date.toLocalDate();
            if (!d.isBefore(from) && !d.isAfter(to) && (type.equals("null") || type.equals("0") || type.equals(l.type))) {
                rows.append(row("Id", "" + l.id, "Debit", fmt(l.debit), "Credit", fmt(l.credit), "Balance4", fmt(l.balance),
                        "TransactionType", l.type, "User", userName, "Date", l.date.format(SHOWN)));
            }
        }
        return data(rows.toString());
    }

    String plans(boolean signedIn, String operator, String circle) {
        Map<String, List<String[]>> groups = plans.get(operator.toLowerCase());
        if (!signedIn || groups == null || !operatorCircles.get(operator.toLowerCase()).contains(circle)) {
            return "{\"Status\":\"FAILURE\",\"Message\":\"No plans found for " + json(operator) + " in this circle\",\"plans\":[]}";
        }
        List<String> list = new ArrayList<>();
        groups.forEach((name, subplans) -> list.add("{\"name\":\"" + json(name) + "\",\"subplan\":[" + String.join(",",
                subplans.stream().map(s -> "{\"amount\":\"" + s[0] + "\",\"validity\":\"" + json(s[1])
                        + "\",\"description\":\"" + json(s[2]) + "\"}").toList()) + "]}"));
        return "{\"Status\":\"SUCCESS\",\"Message\":\"Plans of " + json(operator) + " in " + json(circles.get(circle))
                + "\",\"plans\":[" + String.join(",", list) + "]}";
    }

    String transfer(Map<String, String> q) {
        Sender sender = senders.get(arg(q, "mobile"));
        if (sender == null) {
            return fail("Sender not registered");
        }
        Bene bene = sender.benes.stream().filter(b -> b.id.equals(arg(q, "beneid"))).findFirst().orElse(null);
        String mode = arg(q, "mode");
        BigDecimal amount = amount(arg(q, "Amount"));
        if (bene == null) {
            return fail("Beneficiary not found");
        }
        if (!mode.equals("IMPS") && !mode.equals("NEFT")) {
            return fail("Select IMPS or NEFT");
        }
        if (amount == null || amount.compareTo(money("10")) < 0 || amount.compareTo(money("25000")) > 0) {
            return fail("Amount should be 10 to 25000");
        }
        if (main.compareTo(amount) < 0) {
            return fail("Insufficient balance");
        }
        main = main.subtract(amount);
        ledger.add(new Ledger(ledger.size() + 1, LocalDateTime.now(), "DMR", amount, money("0"), main));
        return ok(fmt(amount) + " sent to " + bene.name + " by " + mode + ", ref DMR" + (++counter), "balance2", fmt(main));
    }

    String deleteBeneficiary(Map<String, String> q, boolean withOtp) {
        Sender sender = senders.values().stream().filter(s -> s.id.equals(arg(q, "senderid"))).findFirst().orElse(null);
        Bene bene = sender == null ? null : sender.benes.stream().filter(b -> b.id.equals(arg(q, "beneid"))).findFirst().orElse(null);
        if (bene == null) {
            return fail("Beneficiary not found");
        }
        String key = sender.id + ":" + bene.id;
        if (withOtp) {
            if (!arg(q, "otp").equals(deleteOtps.get(key))) {
                return fail("Invalid OTP");
            }
            deleteOtps.remove(key);
        } else if (bene.verified) {
            deleteOtps.put(key, otp(sender.mobile));
            return ok("OTP sent to " + sender.mobile);
        }
        sender.benes.remove(bene);
        return data(tags("status", "Success", "message", "Beneficiary deleted", "senderid", sender.id) + beneRows(sender));
    }

    String beneRows(Sender sender) {
        return join(sender.benes.stream().map(b -> row("BeneId", b.id, "AccountName", b.name, "Bank", b.bank,
                "IFSC", b.ifsc, "AccountNo", b.account)).toList());
    }

    // "sends" an OTP: a text message in real life, here the console
    String otp(String mobile) {
        lastOtp = String.format("%06d", random.nextInt(1000000));
        System.out.println("OTP for " + mobile + ": " + lastOtp);
        return lastOtp;
    }

    static Slab slab(List<Slab> slabs, BigDecimal amount, String mode) {
        return amount == null ? null : slabs.stream().filter(s -> s.mode.equals(mode) && s.from.compareTo(amount) <= 0
                && s.to.compareTo(amount) >= 0).findFirst().orElse(null);
    }

    static String arg(Map<String, String> q, String name) {
        return q.getOrDefault(name, "").trim();
    }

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
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP);
    }

    static String fmt(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String sha256(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String ok(String message, String... more) {
        return data(tags("status", "Success", "message", message) + tags(more));
    }

    static String fail(String message, String... more) {
        return data(tags("status", "Failure", "message", message) + tags(more));
    }

    static String data(String inner) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><data>" + inner + "</data>";
    }

    static String row(String... tagValues) {
        return "<Recharge>" + tags(tagValues) + "</Recharge>";
    }

    static String tags(String... tagValues) {
        StringBuilder xml = new StringBuilder();
        for (int i = 0; i < tagValues.length; i += 2) {
            String value = tagValues[i + 1].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            xml.append('<').append(tagValues[i]).append('>').append(value).append("</").append(tagValues[i]).append('>');
        }
        return xml.toString();
    }

    static String join(List<String> parts) {
        return String.join("", parts);
    }

    static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
