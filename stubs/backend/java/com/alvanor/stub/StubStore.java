// Stand-in for the app's backend (local development and tests only): all of its data, kept in
// memory. POST /stub/reset replaces the whole store with a fresh one.
package com.alvanor.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

final class StubStore {
    static final BigDecimal MIN_AMOUNT = new BigDecimal("500.00");
    static final BigDecimal PRICE_PER_BLOCK = new BigDecimal("180.00");
    static final DateTimeFormatter LOCAL_DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static final class Account {
        String id;
        String role;
        String name;
        String email;
        String phone;
        String avatarUrl;
        String cpf;
        String city;
        String pixKey;
        String cnpj;
        String responsibleCpf;
        String companyName;
        String segment;
        byte[] salt;
        byte[] passwordHash;
        boolean emailConfirmed;
    }

    static final class Campaign {
        String id;
        String ownerId;
        String name;
        String advertiserName;
        String status;
        String paymentStatus;
        BigDecimal budgetTotal;
        String mediaUrl;
        String landingUrl;
        boolean isRenewal;
        long paidSequence; // order in which campaigns were paid; 0 = unpaid
    }

    /** views shown of one campaign, on one day, by one driver (the caller that recorded them). */
    record Impression(String campaignId, String driverId, LocalDate day, int views) {}

    /** One QR scan (click) of a campaign through GET /r/{campaignId}. */
    record Scan(String campaignId, LocalDate day) {}

    static final class Notification {
        String id;
        long sequence;
        String accountId;
        String type;
        String title;
        String message;
        LocalDateTime timestamp;
        boolean read;
    }

    static final class Ride {
        String id;
        String driverId;
        LocalDateTime startedAt;
        LocalDateTime endedAt;
    }

    record Upload(String contentType, byte[] bytes) {}

    // Settings changed by POST /stub/settings.
    boolean requireEmailConfirmation = false;
    int latestVersionCode = 1; // the installed app's versionCode: no update by default
    String latestVersionName = "1.0";

    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** token -> account id; concurrent because the socket.io handshake reads it off the API lock. */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, Campaign> campaigns = new LinkedHashMap<>();
    final List<Impression> impressions = new ArrayList<>();
    final List<Scan> scans = new ArrayList<>();
    final List<Notification> notifications = new ArrayList<>();
    final List<Ride> rides = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final StandIns.MailOutbox outbox = new StandIns.MailOutbox();
    final StandIns.PaymentProvider payments = new StandIns.PaymentProvider();
    private long sequence;
    private final Map<String, Integer> idCounters = new HashMap<>();

    /** "usr-1", "usr-2", "cmp-1", ...: one counter per prefix. */
    String nextId(String prefix) {
        return prefix + "-" + idCounters.merge(prefix, 1, Integer::sum);
    }

    long nextSequence() {
        return ++sequence;
    }

    Account accountByEmail(String email) {
        if (email == null) return null;
        String wanted = normalizeEmail(email);
        for (Account a : accounts.values()) {
            if (a.email.equals(wanted)) return a;
        }
        return null;
    }

    String issueToken(Account account) {
        String token = "tok-" + randomId(32);
        tokens.put(token, account.id);
        return token;
    }

    // ---- helpers ----

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] ALPHABET = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    static String randomId(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(ALPHABET[RANDOM.nextInt(ALPHABET.length)]);
        return sb.toString();
    }

    static String normalizeEmail(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String timestamp(LocalDateTime time) {
        return time.truncatedTo(ChronoUnit.SECONDS).format(LOCAL_DATE_TIME);
    }

    /** Sets a new salted PBKDF2 hash of the password on the account. */
    static void setPassword(Account account, String password) {
        account.salt = new byte[16];
        RANDOM.nextBytes(account.salt);
        account.passwordHash = pbkdf2(password, account.salt);
    }

    static boolean checkPassword(Account account, String password) {
        if (password == null || account.passwordHash == null) return false;
        return java.security.MessageDigest.isEqual(account.passwordHash, pbkdf2(password, account.salt));
    }

    private static byte[] pbkdf2(String password, byte[] salt) {
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 20_000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
