// Stand-in for the app's server: the web pages under /m/ that the app opens in its web views.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves a plain HTML page for each path the app opens: a title and a line of text. The member
 * page (users/my_vip) and the top-up page (products/index) list a small fixed catalogue for the
 * signed-in user (the "sid" parameter the app adds); each product has the two pay links the
 * app's web view client takes over: payment_type=weixin, whose order the app fetches from
 * /api/payments/weixin, and payment_type=alipay_sdk, which the app hands to Alipay without
 * asking the server. Any other path is a 404.
 */
final class WebPages {
    /** Path (after /m/) to title and text. */
    private static final Map<String, String[]> PAGES = new LinkedHashMap<>();
    /** Products of the member page: code, name, price in yuan. */
    private static final String[][] VIP = {{"vip1", "VIP 1 month", "30"}, {"vip3", "VIP 3 months", "78"},
            {"vip12", "VIP 12 months", "268"}};
    /** Products of the top-up page. */
    private static final String[][] TOP_UP = {{"ormosia60", "60 ormosia", "6"}, {"ormosia300", "300 ormosia", "30"},
            {"ormosia980", "980 ormosia", "98"}};

    static {
        page("product_channels/user_agreement", "User agreement", "The terms of using this app.");
        page("product_channels/privacy_agreement", "Privacy policy", "How this app keeps your data.");
        page("product_channels/service", "Terms of service", "The terms you accept when you sign in.");
        page("product_channels/live_agreement", "Live agreement", "The rules for hosting a live room.");
        page("users/charm_level", "Charm level", "Gifts you receive raise your charm level.");
        page("users/wealth_level", "Wealth level", "Gifts you send raise your wealth level.");
        page("complaints", "Report", "Tell us what is wrong; we look into every report.");
        page("rooms/rank_list", "Rank list", "Who gave the most in this room.");
        page("users/my_vip", "My membership", "Members see who likes them and chat without limits.");
        page("products/index", "Top up", "Ormosia pay for gifts and calls.");
    }

    private WebPages() {
    }

    private static void page(String path, String title, String text) {
        PAGES.put(path, new String[]{title, text});
    }

    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/m/".length());
        String[] page = PAGES.get(path);
        if (page == null || !"GET".equals(ex.getRequestMethod())) {
            Backend.send(ex, 404, "text/plain", "no such page".getBytes(Backend.UTF8));
            return;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(page[0]).append("</title></head><body><h1>").append(page[0]).append("</h1><p>")
                .append(page[1]).append("</p>");
        String[][] products = path.equals("users/my_vip") ? VIP : path.equals("products/index") ? TOP_UP : null;
        if (products != null) {
            synchronized (Backend.class) {
                appendProducts(html, products, UserStore.bySid(sid(ex.getRequestURI().getRawQuery())));
            }
        }
        Backend.send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(Backend.UTF8));
    }

    /** The user's state and the products with their pay links; only a signed-in user can buy. */
    private static void appendProducts(StringBuilder html, String[][] products, UserStore.Account user) {
        if (user == null) {
            html.append("<p>Sign in to buy.</p>");
            return;
        }
        html.append("<p>").append(escape(String.valueOf(user.profile.get("nickname"))))
                .append(Backend.num(user.profile.get("vip_status")) > 0 ? ": member" : ": not a member")
                .append(", ").append(Backend.num(user.profile.get("ormosia"))).append(" ormosia</p><ul>");
        for (String[] p : products) {
            String order = user.id + "-" + p[0];
            html.append("<li>").append(p[1]).append(" &yen;").append(p[2])
                    .append(" <a href=\"").append(Backend.baseUrl()).append("/api/payments/weixin?payment_type=weixin&amp;order_id=")
                    .append(order).append("\">WeChat Pay</a> <a href=\"").append(Backend.baseUrl())
                    .append("/api/payments/alipay?payment_type=alipay_sdk&amp;order_id=").append(order)
                    .append("\">Alipay</a></li>");
        }
        html.append("</ul>");
    }

    private static String sid(String rawQuery) throws IOException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith("sid=")) {
                    return java.net.URLDecoder.decode(pair.substring(4), "UTF-8");
                }
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
