// Stand-in for the app's backend (local development and tests only): the HTTP routes - the REST
// API under /api/, uploaded files under /static/, QR redirects under /r/, the payment provider's
// checkout pages under /checkout/ and the test-only control calls under /stub/.
package com.alvanor.stub;

import com.alvanor.stub.StubStore.Account;
import com.alvanor.stub.StubStore.Campaign;
import com.alvanor.stub.StubStore.Impression;
import com.alvanor.stub.StubStore.Notification;
import com.alvanor.stub.StubStore.Ride;
import com.alvanor.stub.StubStore.Scan;
import com.alvanor.stub.StubStore.Upload;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

final class StubApi {
    private static final String[] WEEKDAYS = {"seg", "ter", "qua", "qui", "sex", "sáb", "dom"};

    /** An error answered as {"message": ...} with the given HTTP status. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** What a route answers: JSON, other bytes, or a redirect. */
    record Reply(int status, String contentType, byte[] body, String location) {
        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8",
                    Json.write(value).getBytes(StandardCharsets.UTF_8), null);
        }

        static Reply json(Object value) {
            return json(200, value);
        }

        static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
        }

        static Reply redirect(String url) {
            return new Reply(302, null, new byte[0], url);
        }
    }

    private final String baseUrl;
    /** Called with (account id, notification JSON) for every notification written. */
    private final BiConsumer<String, Map<String, Object>> onNotification;
    /** Called after POST /stub/reset. */
    private final Runnable onReset;
    private volatile StubStore store = new StubStore();

    StubApi(String baseUrl, BiConsumer<String, Map<String, Object>> onNotification, Runnable onReset) {
        this.baseUrl = baseUrl;
        this.onNotification = onNotification;
        this.onReset = onReset;
    }

    /** The account id for a session token, or null; safe to call from any thread. */
    String accountIdForToken(String token) {
        return token == null ? null : store.tokens.get(token);
    }

    void handle(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Reply reply;
        try {
            synchronized (this) {
                reply = route(req.getMethod(), req.getRequestURI(), req);
            }
        } catch (ApiError e) {
            reply = Reply.json(e.status, Map.of("message", e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, Map.of("message", "Erro interno do servidor."));
        }
        resp.setStatus(reply.status());
        if (reply.location() != null) resp.setHeader("Location", reply.location());
        if (reply.contentType() != null) resp.setContentType(reply.contentType());
        resp.setContentLength(reply.body().length);
        resp.getOutputStream().write(reply.body());
    }

    // ------------------------------------------------------------------------------------------
    // Routing
    // ------------------------------------------------------------------------------------------

    private Reply route(String method, String path, HttpServletRequest req) throws IOException {
        String[] p = segments(path);
        String route = method + " " + path;
        String id;

        // Public pages: uploaded files, QR redirects, the payment provider stand-in's pages.
        if (method.equals("GET") && p.length == 2 && p[0].equals("static")) return staticFile(p[1]);
        if (method.equals("GET") && p.length == 2 && p[0].equals("r")) return qrScan(p[1]);
        if (method.equals("GET") && p.length == 2 && p[0].equals("checkout")) return checkoutPage(p[1]);
        if (method.equals("GET") && p.length == 4 && p[0].equals("checkout")
                && p[2].equals("payment") && p[3].equals("success")) return checkoutSuccessPage(p[1]);
        if (p.length >= 1 && p[0].equals("stub")) return control(method, p, req);

        switch (route) {
            case "POST /api/app/auth/register": return register(body(req));
            case "POST /api/app/auth/login": return login(body(req));
            case "POST /api/app/auth/google": return googleLogin(body(req));
            case "POST /api/app/auth/forgot-password": return forgotPassword(body(req));
            case "POST /api/app/auth/resend-verification": return resendVerification(body(req));
            case "GET /api/app/version/latest": return latestVersion();
            default: break;
        }

        // Everything below needs a valid Bearer token.
        if (!path.startsWith("/api/")) throw new ApiError(404, "Rota não encontrada.");
        Account me = isKnownApiRoute(method, p) ? authenticate(req) : null;
        if (me == null) throw new ApiError(404, "Rota não encontrada.");

        switch (route) {
            case "GET /api/app/auth/me": return Reply.json(Map.of("user", userJson(me)));
            case "PATCH /api/app/auth/profile": return updateProfile(me, body(req));
            case "POST /api/app/auth/change-password": return changePassword(me, body(req));
            case "POST /api/uploads/image":
            case "POST /api/uploads/campaign-image": return upload(req);
            case "GET /api/app/campaigns": return myCampaigns(me);
            case "POST /api/app/campaigns": return createCampaign(me, body(req));
            case "GET /api/app/campaigns/active": return activeCampaigns();
            case "GET /api/app/campaigns/contract-terms": return Reply.json(contractTerms(me));
            case "POST /api/app/campaigns/payment/confirm": return confirmPayment(me, body(req));
            case "GET /api/app/notifications": return notifications(me);
            case "PATCH /api/app/notifications/read-all": return markAllRead(me);
            case "GET /api/app/driver/metrics": return driverMetrics(me);
            case "GET /api/app/driver/metrics/weekly": return weeklyViews(me);
            case "GET /api/app/reports/advertiser": return advertiserReport(me, req.getParameter("range"));
            case "GET /api/app/rides/active": return Reply.json(rideJsonMap(activeRide(me)));
            case "POST /api/app/rides/start": return startRide(me);
            case "POST /api/app/rides/end": return endRide(me);
            default: break;
        }
        if ((id = match(method, p, "PATCH", "api/app/campaigns/*/pause")) != null) return setPaused(me, id, true);
        if ((id = match(method, p, "PATCH", "api/app/campaigns/*/resume")) != null) return setPaused(me, id, false);
        if ((id = match(method, p, "POST", "api/app/campaigns/*/impressions")) != null)
            return recordImpressions(me, id, req.getParameter("views"));
        if ((id = match(method, p, "POST", "api/app/campaigns/*/checkout")) != null) return checkout(me, id);
        if ((id = match(method, p, "PATCH", "api/app/notifications/*/read")) != null) return markRead(me, id);
        throw new ApiError(404, "Rota não encontrada.");
    }

    private static final String[][] AUTH_ROUTES = {
        {"GET", "api/app/auth/me"}, {"PATCH", "api/app/auth/profile"},
        {"POST", "api/app/auth/change-password"}, {"POST", "api/uploads/image"},
        {"POST", "api/uploads/campaign-image"}, {"GET", "api/app/campaigns"},
        {"POST", "api/app/campaigns"}, {"GET", "api/app/campaigns/active"},
        {"GET", "api/app/campaigns/contract-terms"}, {"POST", "api/app/campaigns/payment/confirm"},
        {"GET", "api/app/notifications"}, {"PATCH", "api/app/notifications/read-all"},
        {"GET", "api/app/driver/metrics"}, {"GET", "api/app/driver/metrics/weekly"},
        {"GET", "api/app/reports/advertiser"}, {"GET", "api/app/rides/active"},
        {"POST", "api/app/rides/start"}, {"POST", "api/app/rides/end"},
        {"PATCH", "api/app/campaigns/*/pause"}, {"PATCH", "api/app/campaigns/*/resume"},
        {"POST", "api/app/campaigns/*/impressions"}, {"POST", "api/app/campaigns/*/checkout"},
        {"PATCH", "api/app/notifications/*/read"},
    };

    /** Unknown routes answer 404 even without a token; known ones answer 401 without one. */
    private static boolean isKnownApiRoute(String method, String[] p) {
        for (String[] r : AUTH_ROUTES) {
            if (match(method, p, r[0], r[1]) != null) return true;
        }
        return false;
    }

    /** Matches a path against a pattern with at most one "*"; returns that segment ("" if none) or null. */
    private static String match(String method, String[] p, String wantedMethod, String pattern) {
        if (!method.equals(wantedMethod)) return null;
        String[] q = pattern.split("/");
        if (q.length != p.length) return null;
        String wildcard = "";
        for (int i = 0; i < q.length; i++) {
            if (q[i].equals("*")) wildcard = p[i];
            else if (!q[i].equals(p[i])) return null;
        }
        return wildcard;
    }

    private static String[] segments(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        if (trimmed.isEmpty()) return new String[0];
        String[] parts = trimmed.split("/");
        for (int i = 0; i < parts.length; i++) parts[i] = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
        return parts;
    }

    private Account authenticate(HttpServletRequest req) {
        String header = req.getHeader("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            throw new ApiError(401, "Não autenticado. Faça login novamente.");
        }
        String accountId = store.tokens.get(header.substring("Bearer ".length()).trim());
        Account account = accountId == null ? null : store.accounts.get(accountId);
        if (account == null) throw new ApiError(401, "Sessão expirada. Faça login novamente.");
        return account;
    }

    // ------------------------------------------------------------------------------------------
    // Accounts
    // ------------------------------------------------------------------------------------------

    private Reply register(Map<String, Object> body) {
        String role = str(body, "role");
        if (!"MOTORISTA".equals(role) && !"EMPRESA".equals(role)) throw new ApiError(400, "Perfil inválido.");
        String name = required(body, "name", "Informe o nome.");
        String email = validEmail(str(body, "email"));
        String password = str(body, "password");
        checkPasswordRules(password, "A senha deve ter pelo menos 8 caracteres.");
        if (store.accountByEmail(email) != null) throw new ApiError(409, "E-mail já cadastrado.");

        Account a = new Account();
        a.id = store.nextId("usr");
        a.role = role;
        a.name = name;
        a.email = email;
        a.phone = orEmpty(str(body, "phone"));
        a.cpf = str(body, "cpf");
        a.city = str(body, "city");
        a.pixKey = str(body, "pixKey");
        a.cnpj = str(body, "cnpj");
        a.responsibleCpf = str(body, "responsibleCpf");
        a.companyName = str(body, "companyName");
        a.segment = str(body, "segment");
        a.emailConfirmed = !store.requireEmailConfirmation;
        StubStore.setPassword(a, password);
        store.accounts.put(a.id, a);
        notify(a, "SISTEMA", "Bem-vindo ao UCOM", "Sua conta foi criada com sucesso.");

        if (!a.emailConfirmed) {
            store.outbox.send(a.email, "Confirme seu e-mail");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("requiresEmailVerification", true);
            out.put("message", "Enviamos um link de confirmação para " + a.email
                    + ". Confirme seu e-mail antes de fazer login.");
            return Reply.json(201, out);
        }
        return Reply.json(201, authJson(a));
    }

    private Reply login(Map<String, Object> body) {
        Account a = store.accountByEmail(str(body, "email"));
        if (a == null || !StubStore.checkPassword(a, str(body, "password"))) {
            throw new ApiError(401, "E-mail ou senha incorretos.");
        }
        if (!a.emailConfirmed) {
            throw new ApiError(403, "Confirme seu e-mail antes de fazer login. Verifique sua caixa de entrada.");
        }
        return Reply.json(authJson(a));
    }

    private Reply googleLogin(Map<String, Object> body) {
        Map<String, String> claims = StandIns.GoogleTokenCheck.verify(str(body, "idToken"));
        if (claims == null) throw new ApiError(401, "Token do Google inválido.");
        Account a = store.accountByEmail(claims.get("email"));
        if (a == null) {
            a = new Account();
            a.id = store.nextId("usr");
            a.role = "MOTORISTA";
            a.name = claims.get("name");
            a.email = StubStore.normalizeEmail(claims.get("email"));
            a.phone = "";
            store.accounts.put(a.id, a);
            notify(a, "SISTEMA", "Bem-vindo ao UCOM", "Sua conta foi criada com sucesso.");
        }
        a.emailConfirmed = true; // Google has verified the address
        return Reply.json(authJson(a));
    }

    private Reply forgotPassword(Map<String, Object> body) {
        String email = required(body, "email", "Informe o e-mail.");
        Account a = store.accountByEmail(email);
        if (a != null) store.outbox.send(a.email, "Redefinição de senha");
        return Reply.json(Map.of("message",
                "Se o e-mail estiver cadastrado, enviaremos instruções para redefinir a senha."));
    }

    private Reply resendVerification(Map<String, Object> body) {
        String email = required(body, "email", "Informe o e-mail.");
        Account a = store.accountByEmail(email);
        if (a != null && !a.emailConfirmed) store.outbox.send(a.email, "Confirme seu e-mail");
        return Reply.json(Map.of("message",
                "Se houver uma conta aguardando confirmação, reenviamos o e-mail de confirmação."));
    }

    private Reply updateProfile(Account me, Map<String, Object> body) {
        String name = str(body, "name");
        if (name != null && name.isBlank()) throw new ApiError(400, "Informe o nome.");
        String email = str(body, "email");
        if (email != null) {
            email = validEmail(email);
            Account other = store.accountByEmail(email);
            if (other != null && other != me) throw new ApiError(409, "E-mail já cadastrado.");
        }
        if (name != null) me.name = name.trim();
        if (email != null) me.email = email;
        if (str(body, "avatarUrl") != null) me.avatarUrl = str(body, "avatarUrl");
        if (str(body, "cpf") != null) me.cpf = str(body, "cpf");
        if (str(body, "pixKey") != null) me.pixKey = str(body, "pixKey");
        if (str(body, "cnpj") != null) me.cnpj = str(body, "cnpj");
        if (str(body, "responsibleCpf") != null) me.responsibleCpf = str(body, "responsibleCpf");
        return Reply.json(Map.of("user", userJson(me)));
    }

    private Reply changePassword(Account me, Map<String, Object> body) {
        if (!StubStore.checkPassword(me, str(body, "currentPassword"))) {
            throw new ApiError(400, "Senha atual incorreta.");
        }
        String newPassword = str(body, "newPassword");
        checkPasswordRules(newPassword, "A nova senha deve ter pelo menos 8 caracteres.");
        StubStore.setPassword(me, newPassword);
        return Reply.json(Map.of("message", "Senha alterada com sucesso."));
    }

    private Map<String, Object> authJson(Account a) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("token", store.issueToken(a));
        out.put("user", userJson(a));
        return out;
    }

    private static Map<String, Object> userJson(Account a) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", a.id);
        u.put("name", a.name);
        u.put("email", a.email);
        u.put("avatarUrl", a.avatarUrl);
        u.put("role", a.role);
        u.put("phone", a.phone);
        u.put("cpf", a.cpf);
        u.put("city", a.city);
        u.put("pixKey", a.pixKey);
        u.put("cnpj", a.cnpj);
        u.put("responsibleCpf", a.responsibleCpf);
        u.put("companyName", a.companyName);
        u.put("segment", a.segment);
        u.put("uberLinked", false);
        return u;
    }

    private static String validEmail(String email) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, "E-mail inválido.");
        }
        return StubStore.normalizeEmail(email);
    }

    private static void checkPasswordRules(String password, String message) {
        if (password == null || password.length() < 8) throw new ApiError(400, message);
    }

    // ------------------------------------------------------------------------------------------
    // Uploads and static files
    // ------------------------------------------------------------------------------------------

    private Reply upload(HttpServletRequest req) throws IOException {
        Part part;
        try {
            part = req.getPart("file");
        } catch (ServletException | IllegalStateException e) {
            throw new ApiError(400, "Envie o arquivo no campo \"file\" (multipart/form-data).");
        }
        if (part == null) throw new ApiError(400, "Envie o arquivo no campo \"file\" (multipart/form-data).");
        String type = part.getContentType() == null ? "" : part.getContentType().toLowerCase();
        if (!type.startsWith("image/")) throw new ApiError(400, "Envie uma imagem JPG, PNG ou WEBP.");
        byte[] bytes;
        try (InputStream in = part.getInputStream()) {
            bytes = in.readAllBytes();
        }
        if (bytes.length == 0) throw new ApiError(400, "Arquivo vazio.");
        String ext = type.substring("image/".length()).replaceAll("[^a-z0-9].*$", "");
        if (ext.equals("jpeg")) ext = "jpg";
        String name = StubStore.randomId(20) + (ext.isEmpty() ? "" : "." + ext);
        store.uploads.put(name, new Upload(type, bytes));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("url", "/static/" + name);
        out.put("storageKey", name);
        return Reply.json(201, out);
    }

    private Reply staticFile(String name) {
        Upload upload = store.uploads.get(name);
        if (upload == null && name.equals(apkName())) upload = new Upload("application/vnd.android.package-archive", apkBytes());
        if (upload == null) throw new ApiError(404, "Arquivo não encontrado.");
        return new Reply(200, upload.contentType(), upload.bytes(), null);
    }

    // ------------------------------------------------------------------------------------------
    // Campaigns, contract terms, checkout and payment
    // ------------------------------------------------------------------------------------------

    private Reply myCampaigns(Account me) {
        requireCompany(me, "Apenas empresas têm campanhas.");
        List<Object> out = new ArrayList<>();
        for (Campaign c : store.campaigns.values()) if (c.ownerId.equals(me.id)) out.add(campaignJson(c));
        return Reply.json(out);
    }

    private Reply activeCampaigns() {
        List<Object> out = new ArrayList<>();
        for (Campaign c : store.campaigns.values()) if (isRunning(c)) out.add(campaignJson(c));
        return Reply.json(out);
    }

    private Reply createCampaign(Account me, Map<String, Object> body) {
        requireCompany(me, "Apenas empresas podem criar campanhas.");
        String name = required(body, "name", "Informe o nome da campanha.");
        BigDecimal budget;
        try {
            budget = new BigDecimal(required(body, "budgetTotal", "Informe o valor da campanha.").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Valor da campanha inválido.");
        }
        if (budget.compareTo(StubStore.MIN_AMOUNT) < 0) {
            throw new ApiError(400, "O valor mínimo da campanha é R$ 500,00.");
        }
        Campaign c = new Campaign();
        c.id = store.nextId("cmp");
        c.ownerId = me.id;
        c.name = name.trim();
        c.advertiserName = me.companyName != null && !me.companyName.isBlank() ? me.companyName : me.name;
        c.status = "AGUARDANDO_PAGAMENTO";
        c.paymentStatus = "PENDING";
        c.budgetTotal = budget;
        c.mediaUrl = str(body, "mediaUrl");
        c.landingUrl = str(body, "landingUrl");
        c.isRenewal = (Boolean) contractTerms(me).get("isRenewal");
        store.campaigns.put(c.id, c);
        notify(me, "CAMPANHA", "Campanha criada",
                "A campanha \"" + c.name + "\" foi criada e aguarda pagamento.");
        return Reply.json(201, campaignJson(c));
    }

    private Reply setPaused(Account me, String id, boolean pause) {
        Campaign c = ownCampaign(me, id);
        if (pause) {
            if (!c.status.equals("ATIVA")) throw new ApiError(409, "Apenas campanhas ativas podem ser pausadas.");
            c.status = "PAUSADA";
        } else {
            if (!c.status.equals("PAUSADA")) throw new ApiError(409, "Apenas campanhas pausadas podem ser retomadas.");
            c.status = "ATIVA";
        }
        return Reply.json(campaignJson(c));
    }

    private Reply recordImpressions(Account me, String id, String viewsParam) {
        int views;
        try {
            views = viewsParam == null ? 1 : Integer.parseInt(viewsParam.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Parâmetro views inválido.");
        }
        if (views < 1) throw new ApiError(400, "Parâmetro views inválido.");
        Campaign c = store.campaigns.get(id);
        if (c == null) throw new ApiError(404, "Campanha não encontrada.");
        if (!isRunning(c)) throw new ApiError(409, "A campanha não está ativa.");
        store.impressions.add(new Impression(c.id, me.id, LocalDate.now(), views));
        return Reply.json(campaignJson(c));
    }

    private Reply qrScan(String id) {
        Campaign c = store.campaigns.get(id);
        if (c == null) throw new ApiError(404, "Campanha não encontrada.");
        store.scans.add(new Scan(c.id, LocalDate.now()));
        if (c.landingUrl == null || c.landingUrl.isBlank()) {
            return Reply.html("<!doctype html><meta charset=\"utf-8\"><p>" + c.advertiserName + "</p>");
        }
        return Reply.redirect(c.landingUrl);
    }

    private Map<String, Object> contractTerms(Account me) {
        Campaign lastPaid = null;
        for (Campaign c : store.campaigns.values()) {
            if (c.ownerId.equals(me.id) && c.paidSequence > 0
                    && (lastPaid == null || c.paidSequence > lastPaid.paidSequence)) lastPaid = c;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("isRenewal", lastPaid != null);
        out.put("fixedAmount", lastPaid == null ? null : StubStore.money(lastPaid.budgetTotal));
        out.put("minAmount", StubStore.money(StubStore.MIN_AMOUNT));
        out.put("pricePerBlock", StubStore.money(StubStore.PRICE_PER_BLOCK));
        return out;
    }

    private Reply checkout(Account me, String id) {
        Campaign c = ownCampaign(me, id);
        if ("PAID".equals(c.paymentStatus)) throw new ApiError(409, "Esta campanha já foi paga.");
        long cents = c.budgetTotal.movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).longValueExact();
        StandIns.PaymentProvider.Order order = store.payments.createOrder(c.id, cents);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("checkoutUrl", baseUrl + "/checkout/" + order.orderNsu);
        out.put("orderNsu", order.orderNsu);
        out.put("provider", StandIns.PaymentProvider.NAME);
        out.put("amountCents", order.amountCents);
        return Reply.json(201, out);
    }

    private Reply checkoutPage(String orderNsu) {
        StandIns.PaymentProvider.Order order = store.payments.find(orderNsu);
        if (order == null) throw new ApiError(404, "Pedido não encontrado.");
        return Reply.html(store.payments.checkoutPage(order));
    }

    private Reply checkoutSuccessPage(String orderNsu) {
        StandIns.PaymentProvider.Order order = store.payments.find(orderNsu);
        if (order == null) throw new ApiError(404, "Pedido não encontrado.");
        return Reply.html(store.payments.successPage(order));
    }

    private Reply confirmPayment(Account me, Map<String, Object> body) {
        String nsu = required(body, "orderNsu", "Informe o pedido (orderNsu).");
        StandIns.PaymentProvider.Order order = store.payments.find(nsu);
        if (order == null) throw new ApiError(404, "Pedido não encontrado.");
        Campaign c = store.campaigns.get(order.campaignId);
        if (c == null) throw new ApiError(404, "Campanha não encontrada.");
        if (!c.ownerId.equals(me.id)) throw new ApiError(403, "Este pedido pertence a outra conta.");
        Map<String, Object> out = new LinkedHashMap<>();
        if (!order.paid) {
            out.put("success", false);
            out.put("message", "Pagamento ainda não confirmado.");
            return Reply.json(out);
        }
        if (!"PAID".equals(c.paymentStatus)) {
            c.paymentStatus = "PAID";
            c.status = "ATIVA";
            c.paidSequence = store.nextSequence();
            notify(me, "PAGAMENTO", "Pagamento confirmado",
                    "O pagamento da campanha \"" + c.name + "\" foi confirmado. Ela já está ativa.");
        }
        out.put("success", true);
        out.put("campaignId", c.id);
        return Reply.json(out);
    }

    private Map<String, Object> campaignJson(Campaign c) {
        int impressions = 0;
        for (Impression i : store.impressions) if (i.campaignId().equals(c.id)) impressions += i.views();
        int clicks = 0;
        for (Scan s : store.scans) if (s.campaignId().equals(c.id)) clicks++;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", c.id);
        out.put("name", c.name);
        out.put("advertiserName", c.advertiserName);
        out.put("status", c.status);
        out.put("impressions", impressions);
        out.put("clicks", clicks);
        // spend: what has been paid for the campaign (0.00 until its payment is confirmed)
        out.put("spend", StubStore.money("PAID".equals(c.paymentStatus) ? c.budgetTotal : BigDecimal.ZERO));
        out.put("budgetTotal", StubStore.money(c.budgetTotal));
        out.put("mediaUrl", c.mediaUrl);
        out.put("blockCount", 1);
        out.put("blocks", List.of());
        out.put("isRenewal", c.isRenewal);
        out.put("qrRedirectUrl", baseUrl + "/r/" + c.id);
        out.put("landingUrl", c.landingUrl);
        out.put("paymentStatus", c.paymentStatus);
        return out;
    }

    private static boolean isRunning(Campaign c) {
        return "ATIVA".equals(c.status) && "PAID".equals(c.paymentStatus);
    }

    private Campaign ownCampaign(Account me, String id) {
        Campaign c = store.campaigns.get(id);
        if (c == null) throw new ApiError(404, "Campanha não encontrada.");
        if (!c.ownerId.equals(me.id)) throw new ApiError(403, "Esta campanha pertence a outra conta.");
        return c;
    }

    private static void requireCompany(Account me, String message) {
        if (!"EMPRESA".equals(me.role)) throw new ApiError(403, message);
    }

    // ------------------------------------------------------------------------------------------
    // Notifications
    // ------------------------------------------------------------------------------------------

    /** Writes a notification and hands it to the realtime side (socket.io event "notification"). */
    private Map<String, Object> notify(Account a, String type, String title, String message) {
        Notification n = new Notification();
        n.sequence = store.nextSequence();
        n.id = store.nextId("ntf");
        n.accountId = a.id;
        n.type = type;
        n.title = title;
        n.message = message;
        n.timestamp = LocalDateTime.now();
        store.notifications.add(n);
        Map<String, Object> json = notificationJson(n);
        onNotification.accept(a.id, json);
        return json;
    }

    private Reply notifications(Account me) {
        List<Notification> mine = new ArrayList<>();
        for (Notification n : store.notifications) if (n.accountId.equals(me.id)) mine.add(n);
        mine.sort(Comparator.comparingLong((Notification n) -> n.sequence).reversed());
        List<Object> out = new ArrayList<>();
        for (Notification n : mine) out.add(notificationJson(n));
        return Reply.json(out);
    }

    private Reply markRead(Account me, String id) {
        for (Notification n : store.notifications) {
            if (n.id.equals(id) && n.accountId.equals(me.id)) {
                n.read = true;
                return Reply.json(notificationJson(n));
            }
        }
        throw new ApiError(404, "Notificação não encontrada.");
    }

    private Reply markAllRead(Account me) {
        int count = 0;
        for (Notification n : store.notifications) {
            if (n.accountId.equals(me.id) && !n.read) {
                n.read = true;
                count++;
            }
        }
        return Reply.json(Map.of("updated", count));
    }

    private static Map<String, Object> notificationJson(Notification n) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", n.id);
        out.put("type", n.type);
        out.put("title", n.title);
        out.put("message", n.message);
        out.put("timestamp", StubStore.timestamp(n.timestamp));
        out.put("read", n.read);
        return out;
    }

    // ------------------------------------------------------------------------------------------
    // Driver metrics and advertiser report
    // ------------------------------------------------------------------------------------------

    private Reply driverMetrics(Account me) {
        LocalDate today = LocalDate.now();
        YearMonth month = YearMonth.from(today);
        int total = 0, todayViews = 0, monthViews = 0;
        Set<String> shown = new HashSet<>();
        for (Impression i : store.impressions) {
            if (!i.driverId().equals(me.id)) continue;
            total += i.views();
            if (i.day().equals(today)) todayViews += i.views();
            if (YearMonth.from(i.day()).equals(month)) monthViews += i.views();
            shown.add(i.campaignId());
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("viewsTotal", total);
        out.put("viewsToday", todayViews);
        out.put("viewsMonth", monthViews);
        out.put("campaignsShown", shown.size());
        out.put("blockNumber", null);
        return Reply.json(out);
    }

    private Reply weeklyViews(Account me) {
        LocalDate today = LocalDate.now();
        List<Object> out = new ArrayList<>();
        for (int back = 6; back >= 0; back--) {
            LocalDate day = today.minusDays(back);
            int views = 0;
            for (Impression i : store.impressions) {
                if (i.driverId().equals(me.id) && i.day().equals(day)) views += i.views();
            }
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("label", WEEKDAYS[day.getDayOfWeek().getValue() - 1]);
            point.put("views", views);
            out.add(point);
        }
        return Reply.json(out);
    }

    private Reply advertiserReport(Account me, String rangeParam) {
        int range;
        try {
            range = rangeParam == null ? 30 : Integer.parseInt(rangeParam.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Parâmetro range inválido.");
        }
        if (range < 1 || range > 366) throw new ApiError(400, "Parâmetro range inválido.");
        Set<String> mine = new HashSet<>();
        for (Campaign c : store.campaigns.values()) if (c.ownerId.equals(me.id)) mine.add(c.id);
        LocalDate today = LocalDate.now();
        LocalDate first = today.minusDays(range - 1);

        Map<LocalDate, int[]> perDay = new LinkedHashMap<>(); // day -> {impressions, scans}
        for (LocalDate d = first; !d.isAfter(today); d = d.plusDays(1)) perDay.put(d, new int[2]);
        Set<String> drivers = new HashSet<>();
        int totalImpressions = 0, totalScans = 0;
        for (Impression i : store.impressions) {
            int[] day = perDay.get(i.day());
            if (day == null || !mine.contains(i.campaignId())) continue;
            day[0] += i.views();
            totalImpressions += i.views();
            drivers.add(i.driverId());
        }
        for (Scan s : store.scans) {
            int[] day = perDay.get(s.day());
            if (day == null || !mine.contains(s.campaignId())) continue;
            day[1]++;
            totalScans++;
        }
        List<Object> series = new ArrayList<>();
        perDay.forEach((day, counts) -> {
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("date", day.toString());
            point.put("impressions", counts[0]);
            point.put("scans", counts[1]);
            series.add(point);
        });
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("rangeDays", range);
        out.put("ctr", totalImpressions > 0 ? totalScans * 100.0 / totalImpressions : 0.0);
        out.put("avgTimeSec", totalImpressions > 0 ? 15.0 : 0.0); // each impression is a 15 s slot
        out.put("reachDrivers", drivers.size());
        out.put("totalImpressions", totalImpressions);
        out.put("totalScans", totalScans);
        out.put("series", series);
        return Reply.json(out);
    }

    // ------------------------------------------------------------------------------------------
    // Rides
    // ------------------------------------------------------------------------------------------

    private Ride activeRide(Account me) {
        for (Ride r : store.rides) if (r.driverId.equals(me.id) && r.endedAt == null) return r;
        return null;
    }

    private Reply startRide(Account me) {
        Ride ride = activeRide(me);
        if (ride == null) {
            ride = new Ride();
            ride.id = store.nextId("ride");
            ride.driverId = me.id;
            ride.startedAt = LocalDateTime.now();
            store.rides.add(ride);
        }
        return Reply.json(rideJsonMap(ride));
    }

    private Reply endRide(Account me) {
        Ride ride = activeRide(me);
        if (ride != null) ride.endedAt = LocalDateTime.now();
        return Reply.json(rideJsonMap(ride));
    }

    private static Map<String, Object> rideJsonMap(Ride r) {
        Map<String, Object> ride = null;
        if (r != null) {
            ride = new LinkedHashMap<>();
            ride.put("id", r.id);
            ride.put("driverId", r.driverId);
            ride.put("startedAt", StubStore.timestamp(r.startedAt));
            ride.put("endedAt", r.endedAt == null ? null : StubStore.timestamp(r.endedAt));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ride", ride);
        return out;
    }

    // ------------------------------------------------------------------------------------------
    // App version
    // ------------------------------------------------------------------------------------------

    private Reply latestVersion() {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("versionCode", store.latestVersionCode);
        out.put("versionName", store.latestVersionName);
        out.put("apkUrl", "/static/" + apkName());
        out.put("releaseNotes", "Versão " + store.latestVersionName + ".");
        return Reply.json(out);
    }

    private String apkName() {
        return "ucom-" + store.latestVersionName + ".apk";
    }

    /** 64 KiB of placeholder bytes standing in for the APK. */
    private static byte[] apkBytes() {
        byte[] bytes = new byte[64 * 1024];
        bytes[0] = 'P';
        bytes[1] = 'K';
        for (int i = 2; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        return bytes;
    }

    // ------------------------------------------------------------------------------------------
    // Test-only control calls under /stub/ (no auth)
    // ------------------------------------------------------------------------------------------

    private Reply control(String method, String[] p, HttpServletRequest req) throws IOException {
        String route = method + " " + String.join("/", p);
        switch (route) {
            case "POST stub/reset": {
                store = new StubStore();
                onReset.run();
                return Reply.json(Map.of("ok", true));
            }
            case "POST stub/settings": {
                Map<String, Object> body = body(req);
                if (body.get("requireEmailConfirmation") instanceof Boolean b) store.requireEmailConfirmation = b;
                if (body.get("latestVersionCode") instanceof Number n) store.latestVersionCode = n.intValue();
                if (str(body, "latestVersionName") != null) store.latestVersionName = str(body, "latestVersionName");
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("requireEmailConfirmation", store.requireEmailConfirmation);
                out.put("latestVersionCode", store.latestVersionCode);
                out.put("latestVersionName", store.latestVersionName);
                return Reply.json(out);
            }
            case "POST stub/confirm-email": {
                Account a = store.accountByEmail(str(body(req), "email"));
                if (a == null) throw new ApiError(404, "Conta não encontrada.");
                a.emailConfirmed = true;
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("ok", true);
                out.put("email", a.email);
                return Reply.json(out);
            }
            case "GET stub/outbox":
                return Reply.json(store.outbox.all());
            case "POST stub/notify": {
                Map<String, Object> body = body(req);
                Account a = store.accountByEmail(str(body, "email"));
                if (a == null) throw new ApiError(404, "Conta não encontrada.");
                String type = str(body, "type") == null ? "SISTEMA" : str(body, "type");
                String title = required(body, "title", "Informe o título.");
                String message = required(body, "message", "Informe a mensagem.");
                return Reply.json(201, notify(a, type, title, message));
            }
            default:
                break;
        }
        String nsu = match(method, p, "POST", "stub/orders/*/paid");
        if (nsu != null) {
            if (!store.payments.markPaid(nsu)) throw new ApiError(404, "Pedido não encontrado.");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("ok", true);
            out.put("orderNsu", nsu);
            return Reply.json(out);
        }
        throw new ApiError(404, "Rota não encontrada.");
    }

    // ------------------------------------------------------------------------------------------
    // Request body helpers
    // ------------------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(HttpServletRequest req) throws IOException {
        String text = new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (text.isBlank()) return Map.of();
        Object parsed;
        try {
            parsed = Json.parse(text);
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "JSON inválido.");
        }
        if (!(parsed instanceof Map)) throw new ApiError(400, "JSON inválido: esperado um objeto.");
        return (Map<String, Object>) parsed;
    }

    /** The value as text (numbers without a trailing ".0"), or null when absent or null. */
    private static String str(Map<String, Object> body, String key) {
        Object v = body.get(key);
        if (v == null) return null;
        if (v instanceof Double d) return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
        return v.toString();
    }

    private static String required(Map<String, Object> body, String key, String message) {
        String v = str(body, key);
        if (v == null || v.isBlank()) throw new ApiError(400, message);
        return v;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
