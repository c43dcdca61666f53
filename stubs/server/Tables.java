/*
 * Part of the stand-in for the app's server (PHP endpoints under /MobileTracker/):
 * its own small hard-coded tables (numbering plan, operator prefixes, IP address
 * prefixes) and the phone-number normalisation every endpoint uses.
 */
package server;

import java.util.*;

final class Tables {
    private Tables() {}

    record Country(String name, String isd, String a2, String a3) {}
    record Op(String prefix, String name, String state) {}
    /** A normalised number: its country and the national number (digits only). */
    record Num(Country country, String national) {
        String key() { return country.a3() + ":" + national; }
    }

    static final List<Country> COUNTRIES = List.of(
        new Country("India", "91", "IN", "IND"),
        new Country("United States", "1", "US", "USA"),
        new Country("Canada", "1", "CA", "CAN"),
        new Country("Dominican Republic", "1809", "DO", "DOM"),
        new Country("United Kingdom", "44", "GB", "GBR"),
        new Country("Germany", "49", "DE", "DEU"),
        new Country("Australia", "61", "AU", "AUS"),
        new Country("Pakistan", "92", "PK", "PAK"),
        new Country("United Arab Emirates", "971", "AE", "ARE"),
        new Country("Cote d'Ivoire", "225", "CI", "CIV"),
        new Country("Russia", "7", "RU", "RUS"),
        new Country("Kazakhstan", "7", "KZ", "KAZ"),
        new Country("Nepal", "977", "NP", "NPL"),
        new Country("Sri Lanka", "94", "LK", "LKA"),
        new Country("Singapore", "65", "SG", "SGP"));

    static final Map<String, List<Op>> OPERATORS = Map.of(
        "IN", List.of(new Op("9876", "Airtel", "Karnataka"), new Op("9811", "Vodafone", "Delhi"),
                      new Op("9820", "Vodafone", "Maharashtra"), new Op("9840", "Airtel", "Tamil Nadu"),
                      new Op("7001", "Jio", "West Bengal"), new Op("9000", "Airtel", "Andhra Pradesh")),
        "US", List.of(new Op("650", "AT&T", "Mountain View;California"), new Op("212", "Verizon", "New York;New York")),
        "GB", List.of(new Op("7700", "O2", "mobile"), new Op("20", "BT", "London;England")),
        "DE", List.of(new Op("151", "Telekom", "mobile")),
        "AU", List.of(new Op("4", "Telstra", "mobile")),
        "PK", List.of(new Op("300", "Jazz", "Punjab")));

    static final Map<String, String> ADDRESSES = Map.of("127.", "IN", "10.", "US", "192.168.", "GB");

    static Country byAlpha3(String a3) {
        if (a3 == null) return null;
        for (Country c : COUNTRIES) if (c.a3().equalsIgnoreCase(a3.trim())) return c;
        return null;
    }

    /** A country given as alpha2, alpha3 or ISD code ("91", "+91"); first table match wins. */
    static Country byCode(String code) {
        String s = code.trim(), d = s.replaceAll("\\D", "");
        for (Country c : COUNTRIES)
            if (c.a2().equalsIgnoreCase(s) || c.a3().equalsIgnoreCase(s) || (!d.isEmpty() && c.isd().equals(d))) return c;
        return null;
    }

    /** Table name such as "ind_rt" -> its country, or null. */
    static Country byTable(String tbl) {
        if (tbl == null || !tbl.toLowerCase(Locale.ROOT).endsWith("_rt")) return null;
        return byAlpha3(tbl.substring(0, tbl.length() - 3));
    }

    /** Digits only; '+' -> country by longest ISD prefix, else the offshore country (alpha3) with trunk '0' / ISD stripped. */
    static Num normalise(String raw, String offshoreA3) {
        if (raw == null) return null;
        String s = raw.trim(), d = s.replaceAll("\\D", "");
        if (d.isEmpty()) return null;
        if (s.startsWith("+")) {
            Country best = null;
            for (Country c : COUNTRIES)
                if (d.startsWith(c.isd()) && (best == null || c.isd().length() > best.isd().length())) best = c;
            return best == null || d.length() == best.isd().length() ? null : new Num(best, d.substring(best.isd().length()));
        }
        Country c = byAlpha3(offshoreA3);
        if (c == null) return null;
        if (d.length() > 10 && d.startsWith(c.isd())) d = d.substring(c.isd().length());
        if (d.startsWith("0")) d = d.substring(1);
        return d.isEmpty() ? null : new Num(c, d);
    }

    /** Operator row of the country whose prefix is the longest prefix of the national number. */
    static Op operator(Num n) {
        Op best = null;
        for (Op op : OPERATORS.getOrDefault(n.country().a2(), List.of()))
            if (n.national().startsWith(op.prefix()) && (best == null || op.prefix().length() > best.prefix().length())) best = op;
        return best;
    }

    /** Alpha2 for an IP address by longest matching address prefix; anything else is India. */
    static String countryForIp(String ip) {
        String best = "", a2 = "IN";
        for (var e : ADDRESSES.entrySet())
            if (ip.startsWith(e.getKey()) && e.getKey().length() > best.length()) { best = e.getKey(); a2 = e.getValue(); }
        return a2;
    }
}
