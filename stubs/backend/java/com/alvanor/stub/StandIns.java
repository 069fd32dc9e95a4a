// Stand-in for the app's backend (local development and tests only): the parts of it that stand
// in for outside services - e-mail sending, the Google ID-token check and the payment provider.
package com.alvanor.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StandIns {
    private StandIns() {}

    /**
     * E-mail sending stand-in: nothing is sent; each message is recorded in this outbox, which
     * tests read through GET /stub/outbox.
     */
    static final class MailOutbox {
        private final List<Map<String, Object>> sent = new ArrayList<>();

        void send(String to, String subject) {
            Map<String, Object> mail = new LinkedHashMap<>();
            mail.put("to", to);
            mail.put("subject", subject);
            sent.add(mail);
        }

        List<Map<String, Object>> all() {
            return new ArrayList<>(sent);
        }
    }

    /**
     * Google ID-token check stand-in. Accepts only the tokens handed out by the app's own Google
     * sign-in stand-in: "google-stand-in." + base64url without padding of the UTF-8 JSON
     * {"sub":"...","email":"...","name":"..."}. No call to Google is made.
     */
    static final class GoogleTokenCheck {
        static final String PREFIX = "google-stand-in.";

        /** The claims {sub, email, name} of a valid token, or null for anything else. */
        static Map<String, String> verify(String idToken) {
            // A real Google ID token is a signed three-part JWT whose signature, issuer, audience
            // and expiry a Google check verifies; here the token is one unsigned base64url segment
            // after PREFIX, and none of those is checked.
            if (idToken == null || !idToken.startsWith(PREFIX)) return null;
            String payload = idToken.substring(PREFIX.length());
            if (payload.isEmpty() || !payload.matches("[A-Za-z0-9_-]+")) return null;
            Object parsed;
            try {
                String json = new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8);
                parsed = Json.parse(json);
            } catch (RuntimeException e) {
                return null;
            }
            if (!(parsed instanceof Map<?, ?> claims)) return null;
            String sub = claims.get("sub") instanceof String s ? s.trim() : "";
            String email = claims.get("email") instanceof String s ? s.trim() : "";
            String name = claims.get("name") instanceof String s ? s.trim() : "";
            if (sub.isEmpty() || !email.contains("@")) return null;
            Map<String, String> result = new LinkedHashMap<>();
            result.put("sub", sub);
            result.put("email", email);
            result.put("name", name.isEmpty() ? email.substring(0, email.indexOf('@')) : name);
            return result;
        }
    }

    /**
     * Payment provider stand-in. It creates orders and serves a tiny checkout page, but it always
     * answers "unpaid": an order becomes paid only through the test-only call
     * POST /stub/orders/{orderNsu}/paid. Visiting the checkout pages never pays anything.
     */
    static final class PaymentProvider {
        static final String NAME = "stand-in";

        static final class Order {
            final String orderNsu;
            final String campaignId;
            final long amountCents;
            boolean paid;

            Order(String orderNsu, String campaignId, long amountCents) {
                this.orderNsu = orderNsu;
                this.campaignId = campaignId;
                this.amountCents = amountCents;
            }
        }

        private final Map<String, Order> orders = new LinkedHashMap<>();
        private int sequence;

        Order createOrder(String campaignId, long amountCents) {
            sequence++;
            String nsu = String.format("NSU%06d-%s", sequence, StubStore.randomId(6));
            Order order = new Order(nsu, campaignId, amountCents);
            orders.put(nsu, order);
            return order;
        }

        Order find(String orderNsu) {
            return orders.get(orderNsu);
        }

        /** Test-only: the provider reports this order as paid from now on. */
        boolean markPaid(String orderNsu) {
            Order order = orders.get(orderNsu);
            if (order == null) return false;
            order.paid = true;
            return true;
        }

        String checkoutPage(Order order) {
            String amount = String.format("%d,%02d", order.amountCents / 100, order.amountCents % 100);
            return "<!doctype html><html lang=\"pt-BR\"><head><meta charset=\"utf-8\">"
                    + "<title>Pagamento</title></head><body>"
                    + "<h1>Pagamento da campanha</h1>"
                    + "<p>Pedido " + order.orderNsu + "</p>"
                    + "<p>Valor: R$ " + amount + "</p>"
                    + "<a id=\"pagar\" href=\"/checkout/" + order.orderNsu + "/payment/success\">Pagar</a>"
                    + "</body></html>";
        }

        String successPage(Order order) {
            return "<!doctype html><html lang=\"pt-BR\"><head><meta charset=\"utf-8\">"
                    + "<title>Pagamento enviado</title></head><body>"
                    + "<h1>Pagamento enviado</h1>"
                    + "<p>Pedido " + order.orderNsu + ". Volte ao aplicativo para confirmar.</p>"
                    + "</body></html>";
        }
    }
}
