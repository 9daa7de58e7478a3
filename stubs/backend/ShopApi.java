// Stand-in for the app's backend server, which can't be had here: the digital-mall endpoints
// (categories, products and variants, cart, stock, delivery address, orders).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import static backend.Backend.*;

final class ShopApi {
    private ShopApi() { }

    static void register(Map<String, Endpoint> m) {
        m.put("gedmcategory", (b, q) -> {
            XmlList x = new XmlList("Recharge");
            for (Map<String, String> c : b.rows("categories")) x.add("Id", c.get("id"), "Image", q.img(c.get("image")), "Name", c.get("name"));
            return x.toString();
        });
        m.put("gedmsubcatwithproduct", ShopApi::categoriesWithProducts);
        m.put("gedmsubcat", ShopApi::categoriesWithSubcategories);
        m.put("getsubcategory", (b, q) -> {
            XmlList x = new XmlList("Recharge");
            for (Map<String, String> s : b.where("subcategories", "category", q.get("Id"))) x.add("Id", s.get("id"), "Name", s.get("name"));
            return x.toString();
        });
        m.put("getproductsc", (b, q) -> products(q, groupHeads(b.where("products", "subcategory", q.get("Id")))));
        m.put("getsubproduct", (b, q) -> products(q, b.where("products", "groupno", q.get("Id"))));
        m.put("getsingleproduct", ShopApi::single);
        m.put("addcheckout", ShopApi::addToCart);
        m.put("getcheckouttotal", ShopApi::cartTotal);
        m.put("getcheckoutproduct", ShopApi::cartLines);
        m.put("checkstock", ShopApi::checkStock);
        m.put("getaddress", (b, q) -> {
            XmlList x = new XmlList("Recharge");
            for (Map<String, String> a : b.where("addresses", "username", q.user.get("username"))) {
                x.add("Id", a.get("id"), "PinCode", a.get("pincode"), "HouseNo", a.get("houseno"), "Area", a.get("area"),
                        "City", a.get("city"), "State", a.get("state"), "LandMark", a.get("landmark"), "Name", a.get("name"),
                        "Mobile", a.get("mobile"), "Mobile2", a.get("mobile2"));
                break;   // one address per user
            }
            return x.toString();
        });
        m.put("addaddress", (b, q) -> {
            if (incomplete(q)) return fail(INCOMPLETE);
            List<Map<String, String>> own = b.where("addresses", "username", q.user.get("username"));
            Map<String, String> a = own.isEmpty()
                    ? b.insert("addresses", "id", b.nextId("addresses", "id"), "username", q.user.get("username")) : own.get(0);
            return saveAddress(q, a, "Address added successfully");
        });
        m.put("updateaddress", (b, q) -> {
            Map<String, String> a = b.find("addresses", "id", q.get("AddressId"));
            if (a == null || !a.get("username").equals(q.user.get("username"))) return fail("Address not found");
            return saveAddress(q, a, "Address updated successfully");
        });
        m.put("placeorder", ShopApi::placeOrder);
    }

    // ------------------------------------------------------------ catalogue

    /** The first product of each group number (the others are its variants), in stored order. */
    static List<Map<String, String>> groupHeads(List<Map<String, String>> products) {
        Map<String, Map<String, String>> heads = new LinkedHashMap<>();
        for (Map<String, String> p : products) heads.putIfAbsent(p.get("groupno").isEmpty() ? "#" + p.get("id") : p.get("groupno"), p);
        return new ArrayList<>(heads.values());
    }

    static String products(Req q, List<Map<String, String>> rows) {
        XmlList x = new XmlList("Recharge");
        for (Map<String, String> p : rows) {
            x.add("Id", p.get("id"), "Name", p.get("name"), "Image", q.img(p.get("image")), "MRP", p.get("mrp"),
                    "DiscountType", p.get("discounttype"), "Discount", p.get("discount"), "MRPGrams", p.get("grams"),
                    "MaxMrp", p.get("maxmrp"), "Description", p.get("description"), "GroupNo", p.get("groupno"));
        }
        return x.toString();
    }

    static String categoriesWithProducts(Backend b, Req q) {
        StringJoiner data = new StringJoiner(",", "[", "]");
        for (Map<String, String> c : b.rows("categories")) {
            List<Map<String, String>> all = new ArrayList<>();
            for (Map<String, String> s : b.where("subcategories", "category", c.get("id"))) all.addAll(b.where("products", "subcategory", s.get("id")));
            StringJoiner prods = new StringJoiner(",", "[", "]");
            for (Map<String, String> p : groupHeads(all)) {
                prods.add(obj("Id", p.get("id"), "Name", p.get("name"), "Image", q.img(p.get("image")), "Discount", p.get("discount"),
                        "DiscountType", p.get("discounttype"), "MaxMrp", p.get("maxmrp"), "MRP", p.get("mrp"), "GroupNo", p.get("groupno")));
            }
            if (!all.isEmpty()) data.add(obj("Id", c.get("id"), "Name", c.get("name"), "Product", prods.toString()));
        }
        return obj("Data", data.toString());
    }

    static String categoriesWithSubcategories(Backend b, Req q) {
        StringJoiner data = new StringJoiner(",", "[", "]");
        for (Map<String, String> c : b.rows("categories")) {
            StringJoiner subs = new StringJoiner(",", "[", "]");
            for (Map<String, String> s : b.where("subcategories", "category", c.get("id"))) {
                subs.add(obj("Id", s.get("id"), "Name", s.get("name"), "Image", q.img(s.get("image"))));
            }
            data.add(obj("Id", c.get("id"), "Name", c.get("name"), "Subcategory", subs.toString()));
        }
        return obj("Data", data.toString());
    }

    static String single(Backend b, Req q) {
        Map<String, String> p = b.find("products", "id", q.get("Id"));
        if (p == null) return "<?xml version=\"1.0\" encoding=\"utf-8\"?><response><status>Failure</status><message>Product not found</message></response>";
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><data>");
        tags(sb, "Id", p.get("id"), "Name", p.get("name"), "MRP", p.get("mrp"), "Image", q.img(p.get("image")),
                "Description", p.get("description"), "Discount", p.get("discount"), "DiscountType", p.get("discounttype"),
                "MRPGrams", p.get("grams"), "MaxMrp", p.get("maxmrp"), "Stock", p.get("stock"), "GroupNo", p.get("groupno"));
        return sb.append("</data>").toString();
    }

    // ------------------------------------------------------------ cart

    static Map<String, String> line(Backend b, Req q, String productId) {
        for (Map<String, String> l : b.where("carts", "username", q.user.get("username"))) if (l.get("productid").equals(productId)) return l;
        return null;
    }

    static int qty(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return -1; }
    }

    static String addToCart(Backend b, Req q) {
        Map<String, String> p = b.find("products", "id", q.get("Id"));
        if (p == null) return fail("Product not found");
        Map<String, String> l = line(b, q, p.get("id"));
        int want = (l == null ? 0 : qty(l.get("qty"))) + 1;
        if (want > qty(p.get("stock"))) return fail("Out of stock");
        if (l == null) b.insert("carts", "username", q.user.get("username"), "productid", p.get("id"), "qty", "1");
        else l.put("qty", String.valueOf(want));
        return ok(p.get("name") + " added to cart");
    }

    static String cartTotal(Backend b, Req q) {
        int total = 0, delivery = 0, count = 0;
        for (Map<String, String> l : b.where("carts", "username", q.user.get("username"))) {
            Map<String, String> p = b.find("products", "id", l.get("productid"));
            if (p == null) continue;
            int n = qty(l.get("qty"));
            total += qty(p.get("mrp")) * n;
            delivery += qty(p.get("delivery"));
            count += n;
        }
        return new XmlList("Product").add("AmountTotal", "" + total, "DeliveryCharge", "" + delivery, "Count", "" + count).toString();
    }

    static String cartLines(Backend b, Req q) {
        XmlList x = new XmlList("Product");
        for (Map<String, String> l : b.where("carts", "username", q.user.get("username"))) {
            Map<String, String> p = b.find("products", "id", l.get("productid"));
            if (p == null) continue;
            x.add("Name", p.get("name"), "ProductId", p.get("id"), "Image", q.img(p.get("image")), "Qty", l.get("qty"),
                    "MRP", p.get("mrp"), "MRPGrams", p.get("grams"), "DeliveryCharge", p.get("delivery"));
        }
        return x.toString();
    }

    static String checkStock(Backend b, Req q) {
        Map<String, String> p = b.find("products", "id", q.get("ProductId"));
        if (p == null) return fail("Product not found");
        int n = qty(q.get("Qty"));
        if (n < 0) return fail("Invalid quantity");
        int stock = qty(p.get("stock"));
        if ("Plus".equals(q.get("Type")) && n > stock) return fail("Only " + stock + " in stock");
        Map<String, String> l = line(b, q, p.get("id"));
        if (n == 0) {
            if (l != null) b.rows("carts").remove(l);
        } else if (l == null) {
            b.insert("carts", "username", q.user.get("username"), "productid", p.get("id"), "qty", "" + n);
        } else {
            l.put("qty", "" + n);
        }
        return ok("Cart updated", "id", p.get("id"), "name", p.get("name"), "DeliveryCharge", p.get("delivery"),
                "TotalQty", "" + n, "MRP", p.get("mrp"));
    }

    static final String INCOMPLETE = "Please fill pincode, house number, name and mobile";

    static boolean incomplete(Req q) {
        return q.get("Pincode").isEmpty() || q.get("Houseno").isEmpty() || q.get("CName").isEmpty() || q.get("CMobile").isEmpty();
    }

    static String saveAddress(Req q, Map<String, String> a, String message) {
        if (incomplete(q)) return fail(INCOMPLETE);
        String[][] f = {{"Pincode", "pincode"}, {"Houseno", "houseno"}, {"Area", "area"}, {"City", "city"}, {"State", "state"},
                {"Landmark", "landmark"}, {"CName", "name"}, {"CMobile", "mobile"}, {"CAltPhoneNo", "mobile2"}};
        for (String[] kv : f) a.put(kv[1], q.get(kv[0]).isEmpty() && kv[0].matches("Landmark|CAltPhoneNo") ? "null" : q.get(kv[0]));
        return ok(message);
    }

    // ------------------------------------------------------------ orders

    static String placeOrder(Backend b, Req q) {
        Map<String, String> u = q.user;
        String mode = q.get("Mode");
        if (!mode.equals("Wallet") && !mode.equals("COD")) return fail("Select Payment option");
        List<Map<String, String>> products = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        int total = 0;
        for (String item : q.get("PurchaseData").split("\\$\\$\\$")) {
            if (item.isBlank()) continue;
            String[] f = item.split("@@@");
            Map<String, String> p = b.find("products", "id", f[0].trim());
            int n = f.length > 1 ? qty(f[1]) : -1;
            if (p == null || n <= 0) return fail("Invalid order data");
            if (n > qty(p.get("stock"))) return fail(p.get("name") + " is out of stock");
            products.add(p);
            counts.add(n);
            total += qty(p.get("mrp")) * n + qty(p.get("delivery"));
        }
        if (products.isEmpty()) return fail("No Product In Cart");
        double bal = num(u.get("balance"));
        if (mode.equals("Wallet")) {
            if (bal < total) return fail("Insufficient wallet balance");
            u.put("balance", money(bal - total));
        }
        for (int i = 0; i < products.size(); i++) {
            products.get(i).put("stock", "" + (qty(products.get(i).get("stock")) - counts.get(i)));
        }
        String id = b.nextId("orders", "id");
        b.insert("orders", "id", id, "username", u.get("username"), "date", now(), "items", q.get("PurchaseData"),
                "amount", money(total), "mode", mode, "status", "Placed");
        b.rows("carts").removeIf(l -> l.get("username").equals(u.get("username")));
        return ok("Order placed successfully. Order Id: " + id, "balance", u.get("balance"));
    }
}
