// Stand-in for the app's backend server, which can't be had here: the AePS, settlement/payout and
// bank-detail endpoints (reports, fee slabs, settlement, onboarding, payout accounts, bank details).
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.HexFormat;
import java.util.Map;

import static backend.Backend.*;

final class AepsApi {
    private AepsApi() { }

    static void register(Map<String, Endpoint> m) {
        m.put("getaepstypes", (b, q) -> firstThen(b, "aepstype", "User", "All", "0"));
        m.put("getaepsstatustype", (b, q) -> firstThen(b, "aepsstatus", "Name", "All", "0"));
        m.put("getmode", (b, q) -> firstThen(b, "mode", "User", " - Select - ", "0"));
        m.put("getaeps", AepsApi::aeps);
        m.put("getpayout", AepsApi::payouts);
        m.put("getaepsfee", AepsApi::fee);
        m.put("aepssett", AepsApi::settle);
        m.put("aepsonboarding", AepsApi::onboard);
        m.put("getaepsslab", (b, q) -> {
            XmlList x = new XmlList("Recharge");
            for (Map<String, String> s : b.rows("aepsslabs")) {
                x.add("Title", s.get("title"), "FromAmt", s.get("from"), "ToAmt", s.get("to"), "ChargeType", s.get("chargetype"), "Charge", s.get("charge"));
            }
            return x.toString();
        });
        m.put("getpayoutbanks", (b, q) -> {
            XmlList x = new XmlList("Recharge");
            for (Map<String, String> a : b.where("payoutbanks", "username", q.user.get("username"))) {
                x.add("Id", a.get("id"), "Bank", a.get("bank"), "AccountNo", a.get("accountno"), "IFSCode", a.get("ifsc"),
                        "Branch", a.get("branch"), "AccountName", a.get("accountname"), "MobileNo", a.get("mobileno"),
                        "AccountType", a.get("accounttype"));
            }
            return x.toString();
        });
        m.put("getpayoutsurcharge", (b, q) -> {
            XmlList x = new XmlList("Recharge");
            for (Map<String, String> s : b.rows("payoutsurcharge")) {
                x.add("FromAmt", s.get("from"), "ToAmt", s.get("to"), "ChargeType", s.get("chargetype"), "Amount", s.get("amount"),
                        "TranType", s.get("trantype"), "GST", s.get("gst"));
            }
            return x.toString();
        });
        m.put("getbankdetails", (b, q) -> {
            XmlList x = new XmlList("Recharge");
            for (Map<String, String> d : b.where("bankdetails", "username", q.user.get("username"))) {
                x.add("Id", d.get("id"), "Bank", d.get("bank"), "AccountType", d.get("accounttype"), "AccountName", d.get("accountname"),
                        "AccountNo", d.get("accountno"), "IFSC", d.get("ifsc"), "Branch", d.get("branch"));
            }
            return x.toString();
        });
        m.put("getbanknames", (b, q) -> {
            XmlList x = new XmlList("Recharge");
            for (Map<String, String> r : b.where("lists", "list", "bank")) x.add("Name", r.get("name"), "Id", r.get("id"));
            return x.toString();
        });
        m.put("updatebankdetails", AepsApi::updateBank);
        m.put("deletebankdetails", (b, q) -> {
            Map<String, String> d = ownRow(b, "bankdetails", q);
            if (d == null) return fail("Record not found");
            b.rows("bankdetails").remove(d);
            return ok("Bank detail deleted successfully");
        });
    }

    /** A fixed first row, then the named list from table "lists" (text under the given tag, plus Id). */
    static String firstThen(Backend b, String list, String tag, String first, String firstId) {
        XmlList x = new XmlList("Recharge").add(tag, first, "Id", firstId);
        for (Map<String, String> r : b.where("lists", "list", list)) x.add(tag, r.get("name"), "Id", r.get("id"));
        return x.toString();
    }

    static boolean inRange(String date, LocalDate from, LocalDate to) {
        LocalDate d = day(date);
        return d != null && from != null && to != null && !d.isBefore(from) && !d.isAfter(to);
    }

    static String aeps(Backend b, Req q) {
        LocalDate from = day(q.get("from")), to = day(q.get("to"));
        String type = q.get("typeId"), status = q.get("statusId");
        XmlList x = new XmlList("Recharge");
        for (Map<String, String> t : b.where("aeps", "username", q.user.get("username"))) {
            if (!inRange(t.get("date"), from, to)) continue;
            if (!type.isEmpty() && !type.equalsIgnoreCase("All") && !type.equals(t.get("typeid"))) continue;
            if (!status.isEmpty() && !status.equalsIgnoreCase("All") && !status.equalsIgnoreCase(t.get("status"))) continue;
            Map<String, String> tt = null;
            for (Map<String, String> r : b.where("lists", "list", "aepstype")) if (r.get("id").equals(t.get("typeid"))) tt = r;
            x.add("ClosingBal", t.get("closingbal"), "TotalAmount", t.get("totalamount"), "Id", t.get("id"), "Bank", t.get("bank"),
                    "TransType", tt == null ? t.get("typeid") : tt.get("name"), "Amount", t.get("amount"), "CommAmt", t.get("commamt"),
                    "Status", t.get("status"), "Date", t.get("date"), "OperatorRef", t.get("operatorref"), "CustName", t.get("custname"),
                    "AadhaarNo", t.get("aadhaarno"), "TDS", t.get("tds"), "GST", t.get("gst"), "TransMode", t.get("transmode"),
                    "SurchargeAmt", t.get("surcharge"), "MobileNo", t.get("mobileno"));
        }
        return x.toString();
    }

    static String payouts(Backend b, Req q) {
        LocalDate from = day(q.get("from")), to = day(q.get("to"));
        String search = q.get("searchno").equalsIgnoreCase("null") ? "" : q.get("searchno");
        XmlList x = new XmlList("Recharge");
        for (Map<String, String> t : b.where("payouts", "username", q.user.get("username"))) {
            if (!inRange(t.get("date"), from, to)) continue;
            if (!search.isEmpty() && !t.get("accountno").contains(search) && !search.equals(t.get("id"))
                    && !search.equalsIgnoreCase(t.get("operatorref"))) continue;
            x.add("ClosingBal", t.get("closingbal"), "TotalAmount", t.get("totalamount"), "Id", t.get("id"), "Bank", t.get("bank"),
                    "TransType", t.get("mode"), "Amount", t.get("amount"), "CommAmt", t.get("charge"), "Status", t.get("status"),
                    "Date", t.get("date"), "OperatorRef", t.get("operatorref"), "CustName", t.get("custname"),
                    "AadhaarNo", t.get("accountno"));
        }
        return x.toString();
    }

    /** The settlement fee of an amount from the stored slabs, or -1 when no slab covers it. */
    static double feeOf(Backend b, double amt) {
        for (Map<String, String> s : b.rows("aepsslabs")) {
            if (amt >= num(s.get("from")) && amt <= num(s.get("to"))) {
                double c = num(s.get("charge"));
                return s.get("chargetype").equalsIgnoreCase("Percent") ? Math.round(amt * c) / 100.0 : c;
            }
        }
        return -1;
    }

    static String fee(Backend b, Req q) {
        double amt = amount(q.get("amount"));
        if (amt < 0) return fail("Invalid amount");
        double fee = feeOf(b, amt);
        if (fee < 0) return fail("Amount is out of the settlement limits");
        return ok("", "amount", money(amt + fee), "amountCharge", money(fee));
    }

    static String settle(Backend b, Req q) {
        Map<String, String> u = q.user;
        double amt = amount(q.get("Amount"));
        if (amt < 0) return fail("Invalid amount");
        String mode = q.get("mode");
        if (!mode.equalsIgnoreCase("NEFT") && !mode.equalsIgnoreCase("IMPS")) return fail("Select Mode");
        if (q.get("accountno").isEmpty() || q.get("ifsc").isEmpty()) return fail("Invalid bank account");
        double fee = feeOf(b, amt);
        if (fee < 0) return fail("Amount is out of the settlement limits");
        double bal = num(u.get("balance3"));
        if (bal < amt + fee) return fail("Insufficient AePS balance");
        u.put("balance3", money(bal - amt - fee));
        Map<String, String> acc = b.find("payoutbanks", "accountno", q.get("accountno"));
        String id = b.nextId("payouts", "id");
        b.insert("payouts", "id", id, "username", u.get("username"), "date", today(),
                "bank", acc == null ? "" : acc.get("bank"), "accountno", q.get("accountno"), "ifsc", q.get("ifsc"),
                "mode", mode.toUpperCase(), "amount", money(amt), "charge", money(fee), "totalamount", money(amt + fee),
                "closingbal", u.get("balance3"), "status", "Success", "operatorref", "PO" + id,
                "custname", acc == null ? u.get("name") : acc.get("accountname"), "recipient", q.get("recipient_id"));
        return ok("Settlement of Rs " + money(amt) + " to " + q.get("accountno") + " successful. Ref. Id: " + id);
    }

    static String onboard(Backend b, Req q) {
        Map<String, String> u = q.user;
        if ("yes".equals(u.get("aepsonboarding"))) return fail("AePS onboarding already completed");
        if (!q.get("PancardNo").matches("[A-Za-z0-9]{10}")) return fail("Pancard number not valid");
        if (!q.get("AadhaarNo").matches("\\d{12}")) return fail("Aadhaar number not valid");
        if (!q.get("Mobile").matches("\\d{10}")) return fail("Mobile number not valid");
        if (q.get("OTP").isEmpty()) {   // step 1: keep an OTP under a new reference
            String ref = "OB" + digits(10), hash = hash(ref + u.get("username") + q.get("AadhaarNo"));
            b.rows("onboarding").removeIf(r -> r.get("username").equals(u.get("username")));
            b.insert("onboarding", "reference", ref, "username", u.get("username"), "otp", digits(6), "hash", hash);
            return ok("OTP sent to " + q.get("Mobile"), "otpreference", ref, "hash", hash);
        }
        Map<String, String> r = b.find("onboarding", "reference", q.get("otpreference"));
        if (r == null || !r.get("username").equals(u.get("username")) || !r.get("hash").equals(q.get("hash"))) {
            return fail("Invalid OTP reference");
        }
        if (!r.get("otp").equals(q.get("OTP"))) return fail("Invalid OTP");
        b.rows("onboarding").remove(r);
        u.put("aepsonboarding", "yes");
        return ok("AePS onboarding completed successfully", "AePSOnboarding", "yes");
    }

    static String hash(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(d, 0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The row of the table with the request's id, when it belongs to the requesting user. */
    static Map<String, String> ownRow(Backend b, String table, Req q) {
        Map<String, String> r = b.find(table, "id", q.get("id"));
        return r != null && r.get("username").equals(q.user.get("username")) ? r : null;
    }

    static String updateBank(Backend b, Req q) {
        Map<String, String> d = ownRow(b, "bankdetails", q);
        if (d == null) return fail("Record not found");
        if (q.get("AccountName").isEmpty() || q.get("AccountNo").isEmpty() || q.get("IFSC").isEmpty()) {
            return fail("Account name, account number and IFSC are required");
        }
        for (String[] f : new String[][]{{"Bank", "bank"}, {"AccountType", "accounttype"}, {"AccountName", "accountname"},
                {"AccountNo", "accountno"}, {"IFSC", "ifsc"}, {"Branch", "branch"}}) {
            if (!q.get(f[0]).isEmpty() || f[0].equals("Branch")) d.put(f[1], q.get(f[0]));
        }
        return ok("Bank detail updated successfully");
    }
}
