// Stand-in for the app's backend server, which can't be had here: the account, recharge and bill
// payment endpoints (login, OTP, register, PIN, operators, plans, bills, DTH boxes, history).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;

final class AccountApi {
    private AccountApi() { }

    static void register(Map<String, Endpoint> m) {
        m.put("login", AccountApi::login);
        m.put("verifyotp", AccountApi::verifyOtp);
        m.put("getusertype", (b, q) -> ok("", "usertype", q.user.get("usertype"),
                "apiuser", "API User".equals(q.user.get("usertype")) ? "yes" : "no", "callbackurl", ""));
        m.put("register", AccountApi::signup);
        m.put("verifypin", (b, q) -> q.get("Pin").equals(q.user.get("pin")) ? ok("PIN verified") : fail("Invalid PIN"));
        m.put("getoperator", AccountApi::operators);
        m.put("getplans", AccountApi::plans);
        m.put("billinfo", AccountApi::billInfo);
        m.put("mobrecharge", AccountApi::recharge);
        m.put("getdth", (b, q) -> dth(b, b.where("dth", "opid", q.get("opid")), true));
        m.put("getsubpackagelist", (b, q) -> dth(b, b.where("dth", "box", q.get("Id")), false));
        m.put("getcity", (b, q) -> list(b, "city", "Subdivision", "Code"));
        m.put("billingunit", (b, q) -> list(b, "billingunit", "Name", "Value"));
        m.put("gasagency", (b, q) -> list(b, "gasagency", "Name", "Value"));
        m.put("rechargehistory", (b, q) -> history(b, q, b.where("recharges", "username", q.user.get("username")), true));
        m.put("downlinereport", AccountApi::downline);
        m.put("dispute", AccountApi::dispute);
    }

    // ------------------------------------------------------------ login and account

    static String login(Backend b, Req q) {
        Map<String, String> u = b.auth(q.p);
        if (u == null) return fail("Invalid username or password");
        boolean signIn = "true".equals(q.get("update"));   // the login form; a signed-in refresh sends no update
        if (signIn && !q.get("token").isEmpty()) u.put("token", q.get("token"));
        switch (signIn ? u.get("askotp") : "no") {
            case "yes":
                u.put("otp", digits(6));
                return profile(b, q, u, "OTP sent to your registered mobile number", "yes", "");   // the OTP stays here, for verifyotp
            case "required":
                u.put("otp", digits(6));
                return fail("OTP verification required");
            default:
                return profile(b, q, u, "Login successful", "no", "");
        }
    }

    static String verifyOtp(Backend b, Req q) {
        Map<String, String> u = b.auth(q.p);
        if (u == null) return fail("Invalid username or password");
        String otp = u.getOrDefault("otp", "");
        if (otp.isEmpty() || !otp.equals(q.get("otp"))) return fail("Invalid OTP");
        u.put("otp", "");
        return profile(b, q, u, "OTP verified successfully", "no", "");
    }

    /** The login answer: status, OTP fields, the stored profile and balances, then the slider images. */
    static String profile(Backend b, Req q, Map<String, String> u, String message, String askotp, String otp) {
        int[] count = new int[3];
        for (Map<String, String> r : b.where("recharges", "username", u.get("username"))) {
            String s = r.get("status");
            count[s.equals("Failure") ? 0 : s.equals("Success") ? 1 : 2]++;
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><response><data>");
        tags(sb, "status", "Success", "message", message, "askotp", askotp, "otp", otp,
                "balance", u.get("balance"), "balance2", u.get("balance2"), "balance3", u.get("balance3"),
                "usertype", u.get("usertype"), "email", u.get("email"), "name", u.get("name"), "mobile", u.get("mobile"),
                "f", "" + count[0], "s", "" + count[1], "p", "" + count[2], "r", "0",
                "color", u.get("color"), "news", u.get("news"), "PINStatus", u.get("pinsecurity"),
                "whatsapp", u.get("whatsapp"), "AePSOnboarding", u.get("aepsonboarding"));
        for (String k : new String[]{"MinRet", "MaxRet", "MinDist", "MaxDist", "MinSd", "MaxSd", "MinAPIUser", "MaxAPIUser",
                "MinUser", "MaxUser", "EnableGateway", "EnableGateway3", "KycStatus", "AePSservice", "startupbannerstatus", "fType"}) {
            tags(sb, k, b.setting(k));
        }
        sb.append("</data>");
        for (Map<String, String> s : b.rows("sliders")) {
            sb.append("<slider>");
            tags(sb, "sliderimage", q.img(s.get("image"))).append("</slider>");
        }
        return sb.append("</response>").toString();
    }

    static String signup(Backend b, Req q) {
        String mobile = q.get("Mobile"), email = q.get("Email"), name = q.get("Name");
        if (!mobile.matches("\\d{10}")) return fail("Please enter a valid 10 digit mobile number");
        if (name.isEmpty() || !email.contains("@")) return fail("Please enter name and a valid email address");
        if (b.find("users", "username", mobile) != null || b.find("users", "mobile", mobile) != null) {
            return fail("Mobile number already registered");
        }
        String password = "P" + digits(6), pin = digits(4);
        b.insert("users", "username", mobile, "password", password, "pin", pin, "name", name, "email", email,
                "mobile", mobile, "usertype", "Retailer", "parent", "", "balance", "0.00", "balance2", "0.00",
                "balance3", "0.00", "askotp", "no", "pinsecurity", "off", "whatsapp", "", "news", b.setting("news"),
                "color", b.setting("color"), "aepsonboarding", "no", "token", "", "otp", "");
        return ok("Registration successful. Username: " + mobile + ", Password: " + password + ", PIN: " + pin);
    }

    // ------------------------------------------------------------ operators, plans, bills

    static String operators(Backend b, Req q) {
        XmlList x = new XmlList("Recharge");
        for (Map<String, String> o : b.where("operators", "type", q.get("rechargetype"))) {
            x.add("Id", o.get("id"), "Name", o.get("name"), "OperatorCode", o.get("code"), "Image", q.img(o.get("image")));
        }
        return x.toString();
    }

    static String plans(Backend b, Req q) {
        XmlList x = new XmlList("Recharge");
        for (Map<String, String> p : b.where("plans", "opcode", q.get("operatorcode"))) {
            x.add("Amount", p.get("amount"), "Validity", p.get("validity"), "PlanType", p.get("plantype"),
                    "Data", p.get("data"), "Description", p.get("description"));
        }
        return x.toString();
    }

    static String billInfo(Backend b, Req q) {
        for (Map<String, String> bill : b.where("bills", "opcode", q.get("operatorcode"))) {
            if (!bill.get("number").equalsIgnoreCase(q.get("number"))) continue;
            StringBuilder arr = new StringBuilder("[");
            for (String f : bill.get("fields").split(";")) {
                String[] lv = f.split("=", 2);
                if (arr.length() > 1) arr.append(',');
                arr.append(obj("label", lv[0], "value", lv.length > 1 ? lv[1] : ""));
            }
            return ok(obj("data", arr.append("]").toString()), "autoamount", bill.get("autoamount"), "amount", bill.get("amount"));
        }
        return data("Failure", "", "autoamount", "no", "amount", "0", "desc", "No bill found for this number");
    }

    // ------------------------------------------------------------ recharge and payment

    static String recharge(Backend b, Req q) {
        Map<String, String> u = q.user, op = b.find("operators", "code", q.get("operatorcode"));
        if (op == null) return fail("Invalid operator");
        if (q.get("number").isEmpty()) return fail("Please enter number");
        double amt = amount(q.get("amount"));
        if (amt < 0) return fail("Invalid amount");
        if ("on".equalsIgnoreCase(q.get("pinsecurity")) && !q.get("PIN").equals(u.get("pin"))) return fail("Invalid PIN");
        double bal = num(u.get("balance"));
        if (bal < amt) return fail("Insufficient balance");
        u.put("balance", money(bal - amt));
        String id = b.nextId("recharges", "id");
        b.insert("recharges", "id", id, "username", u.get("username"), "opcode", op.get("code"), "number", q.get("number"),
                "amount", money(amt), "cost", money(amt), "balance", u.get("balance"), "status", "Success", "date", now(),
                "operatorid", op.get("code") + id, "commamt", "0.00", "complainstatus", "", "complainmsg", "", "complainreply", "",
                "field1", q.get("field1"), "field2", q.get("field2"));
        return ok("Transaction successful: " + op.get("name") + " Rs " + money(amt) + " for " + q.get("number")
                + ". Ref. Id: " + id, "balance", u.get("balance"));
    }

    static String dth(Backend b, List<Map<String, String>> rows, boolean boxes) {
        XmlList x = new XmlList("Recharge");
        for (Map<String, String> r : rows) {
            if (r.get("box").isEmpty() != boxes) continue;
            x.add("MRP", r.get("mrp"), "Price", r.get("price"), "Desc", r.get("desc"), "Name", r.get("name"),
                    "OperatorId", r.get("opid"), "OperatorCode", r.get("opcode"), "Id", r.get("id"));
        }
        return x.toString();
    }

    /** A static list from table "lists": its name column and value column under the given tags, plus Id. */
    static String list(Backend b, String list, String nameTag, String valueTag) {
        XmlList x = new XmlList("Recharge");
        for (Map<String, String> r : b.where("lists", "list", list)) x.add(nameTag, r.get("name"), valueTag, r.get("value"), "Id", r.get("id"));
        return x.toString();
    }

    // ------------------------------------------------------------ history and complaints

    static String history(Backend b, Req q, List<Map<String, String>> rows, boolean complaints) {
        XmlList x = new XmlList("Recharge");
        for (int i = rows.size() - 1; i >= 0; i--) {   // rows are stored oldest first
            Map<String, String> r = rows.get(i), op = b.find("operators", "code", r.get("opcode"));
            List<String> kv = new ArrayList<>(List.of("Id", r.get("id"), "User", r.get("username"),
                    "OperatorName", op == null ? r.get("opcode") : op.get("name"), "ServiceType", op == null ? "" : op.get("type"),
                    "Number", r.get("number"), "Amount", r.get("amount"), "Cost", r.get("cost"), "Balance", r.get("balance"),
                    "Status", r.get("status"), "Date", r.get("date"), "OperatorId", r.get("operatorid"),
                    "CommAmt", r.get("commamt"), "Image", q.img(op == null ? "operator" : op.get("image"))));
            if (complaints) kv.addAll(List.of("ComplainStatus", r.get("complainstatus"), "ComplainMsg", r.get("complainmsg"),
                    "ComplainReply", r.get("complainreply")));
            x.add(kv.toArray(new String[0]));
        }
        return x.toString();
    }

    static String downline(Backend b, Req q) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> r : b.rows("recharges")) {
            Map<String, String> owner = b.find("users", "username", r.get("username"));
            if (owner != null && owner.get("parent").equals(q.user.get("username"))) rows.add(r);
        }
        return history(b, q, rows, false);
    }

    static String dispute(Backend b, Req q) {
        Map<String, String> r = b.find("recharges", "id", q.get("rechargeId"));
        if (r == null || !r.get("username").equals(q.user.get("username"))) return fail("Recharge not found");
        if (q.get("message").isEmpty()) return fail("Enter Remarks");
        if (r.get("status").equals("Failure")) return fail("Complaint can not be registered for a failed recharge");
        if (r.get("complainstatus").equals("Pending")) return fail("Complaint already registered for this recharge");
        r.put("complainstatus", "Pending");
        r.put("complainmsg", q.get("message"));
        r.put("complainreply", "");
        return ok("Complaint registered successfully for Ref. Id: " + r.get("id"));
    }
}
