/*
 * Trade gateway codes of the account queries, in the layouts of masterLink/TradeServiceCommands: stock orders
 * 3100 (3190 for CHB; quantity, cancelled, filled, and for the stock-quote part's client quantity, filled, cancelled), fills 3200, inventory 3300, settlements 3400 (of the request's range in days)/3401/3402, settlement bank balance 3501 (once applied for with 3502 where the data says so),
 * futures orders 4100 (lots ordered less those reduced, filled, first ordered; its counts as plain numbers), fills 4200, positions 4300, closed positions 4400 (the data's "closed" rows and today's closings), deposits and withdrawals 4600 and
 * margin 4800, the bulletin 0030/0031/0032 (Skis), computed from the orders kept by Orders and the rows of /stubs/trade/market.txt. Query data
 * starts with the account (company + account); a list answer starts with two 4-digit counts.
 */
package stubs.trade;

import static stubs.trade.Orders.billDates;
import static stubs.trade.Orders.billOf;
import static stubs.trade.Orders.fee;
import static stubs.trade.Orders.fmt;
import static stubs.trade.Orders.held;
import static stubs.trade.Orders.orders;
import static stubs.trade.Orders.positions;
import static stubs.trade.Orders.status;
import static stubs.trade.Orders.traded;
import static stubs.trade.Orders.trades;
import static stubs.trade.Orders.z;

import java.io.IOException;

import stubs.trade.Orders.Order;
import stubs.trade.TradeGateway.Session;

final class Queries {
    private Queries() {
    }

    /** The stock accounts whose settlement bank balance query was applied for (3502). */
    static final java.util.Set<String> applied = new java.util.HashSet<String>();

    static void register() {
        for (String op : new String[] { "3100", "3190", "3200", "3300", "3400", "3401", "3402", "3501", "3502", "4100", "4200",
                "4300", "4400", "4600", "4800" })
            TradeGateway.register(op, (s, data) -> {
                synchronized (Orders.class) {
                    handle(s, op, data);
                }
            });
        for (String op : new String[] { "0030", "0031", "0032" })
            TradeGateway.register(op, (s, data) -> bulletin(s, op, data));
    }

    static void handle(Session s, String op, String data) throws IOException {
        String acct = Orders.account(s.user, data);
        if (acct == null) {
            s.send(op, "1101", "查無此帳號");
            return;
        }
        StringBuilder b = new StringBuilder();
        int n = 0;
        if (op.equals("3100") || op.equals("3190")) {
            for (Order o : orders(acct, false)) {
                String price = String.format("%.2f", o.price / 100.0);
                b.append(op.equals("3190")
                        ? fmt("6,9,5,8,1,1,1,7,8,8,8,7,2,3,1,8,14,8,90,1", o.sym, o.name, o.dseq, o.netseq, o.etype,
                                o.ttype, o.bs, price, o.qty * o.unit, o.cancelled * o.unit, o.filled * o.unit, price, status(o),
                                "WEB", " ", o.date, o.time, "0000", "")
                        : fmt("6,9,5,8,1,1,1,7,8,8,8,7,2,3,1,8,4,90,1", o.sym, o.name, o.dseq, o.netseq, o.etype, o.ttype,
                                o.bs, price, o.qty * o.unit, (s.stockQuote ? o.filled : o.cancelled) * o.unit,
                                (s.stockQuote ? o.cancelled : o.filled) * o.unit, price, status(o),
                                "WEB", " ", o.date, o.time.substring(0, 4), ""));
                n++;
            }
        } else if (op.equals("3200")) {
            for (Order o : orders(acct, false))
                if (o.filled > 0) {
                    b.append(fmt("6,9,5,1,1,1,7,8,7,8,8,12,1", o.sym, o.name, o.dseq, o.etype, o.ttype, o.bs, "", o.date,
                            String.format("%.2f", o.fillPrice / 100.0), o.filled * o.unit, o.time,
                            (long) o.fillPrice * o.filled * o.unit / 100));
                    n++;
                }
        } else if (op.equals("3300")) {
            b.append(Orders.today());
            for (String sym : Orders.symbols()) {
                int held = held(acct, sym), bought = traded(acct, sym, "B"), sold = traded(acct, sym, "S");
                if (held + bought - sold == 0 && bought == 0)
                    continue;
                b.append(fmt("6,9,1,8,8,8,10,8,7,1", sym, Orders.stock(sym)[2], "1", "" + held, "" + bought,
                        "" + (held + bought - sold), "" + sold, "" + sold, "" + bought));
                n++;
            }
        } else if (op.equals("3400")) {
            // the range in days after "0000" + "0100" (001 today, 007, 031, 183)
            String since = Orders.day(1 - Integer.parseInt(data.substring(data.lastIndexOf("0100") + 4).trim()));
            for (String date : billDates(acct))
                if (date.compareTo(since) >= 0) {
                    b.append(fmt("8,12,1", date, signed(billOf(acct, date, null))));
                    n++;
                }
        } else if (op.equals("3401")) {
            String date = data.substring(data.length() - 8);
            for (String[] t : trades(acct))
                if (t[2].equals(date)) {
                    b.append(fmt("8,6,9,5,2,8,7,12,1", t[2], t[3], Orders.stock(t[3])[2], t[7],
                            t[4].equals("B") ? "11" : "12", Integer.parseInt(t[5]), t[6], signed(billOf(acct, date, t[7]))));
                    n++;
                }
        } else if (op.equals("3402")) {
            String date = data.substring(data.length() - 13, data.length() - 5), ordId = data.substring(data.length() - 5).trim();
            for (String[] t : trades(acct))
                if (t[2].equals(date) && t[7].equals(ordId)) {
                    long amount = Math.round(Double.parseDouble(t[6]) * Integer.parseInt(t[5]));
                    long fee = fee(amount), tax = t[4].equals("S") ? amount * 3 / 1000 : 0;
                    long net = billOf(acct, date, ordId);
                    s.send(op, "0000", fmt("8,6,9,5,2,8,7,10,10,10,10,10,10,10,10,12,1", t[2], t[3],
                            Orders.stock(t[3])[2], t[7], t[4].equals("B") ? "11" : "12",
                            Integer.parseInt(t[5]), t[6], String.valueOf(fee), String.valueOf(tax), "0", "0", "0", "0",
                            "0", "0", signed(net)));
                    return;
                }
            s.send(op, "1102", "查無此筆交易");
            return;
        } else if (op.equals("3501") || op.equals("3502")) {
            for (String[] r : TradeGateway.rows("bank"))
                if (r[1].equals(acct)) {
                    if (op.equals("3502"))
                        s.send(op, applied.add(acct) ? "0000" : "1105", "已申請交割戶金額查詢");
                    else if (Orders.col(r, 5).equals("N") && !applied.contains(acct))
                        s.send(op, "1001", "尚未申請交割戶金額查詢"); // 1001: the page offers to apply
                    else
                        s.send(op, "0000", fmt("6,16,16", r[2], r[3], r[4]));
                    return;
                }
            s.send(op, "1103", "查無交割帳戶");
            return;
        } else if (op.equals("4100")) {
            for (Order o : orders(acct, true)) {
                b.append(fmt("1,20,9,6,5,1,1,1,20,9,6,5,1,1,4,10,3,1,1,1,8,8,5,8,3,1,2,7,7,8,6,8,6,4,60,1", o.ptype,
                        o.sym, o.name, o.ym, o.strike, o.cp, o.bs, "", "", "", "", "", "", "", "" + (o.qty - o.cancelled),
                        String.valueOf(o.price), o.pkind, o.cond, "N", "", "" + o.filled, "" + o.qty, o.dseq, o.netseq, "WEB", " ", status(o),
                        acct.substring(0, acct.length() - 7), acct.substring(acct.length() - 7), o.date, o.time, "", "", "0000", ""));
                n++;
            }
        } else if (op.equals("4200")) {
            for (Order o : orders(acct, true))
                if (o.filled > 0) {
                    b.append(fmt("1,20,9,6,5,1,1,1,20,9,6,5,1,1,1,10,4,8,1,5,8,8,1", o.ptype, o.sym, o.name, o.ym,
                            o.strike, o.cp, o.bs, "", "", "", "", "", "", "", "", String.valueOf(o.fillPrice), o.filled, o.date, "",
                            o.dseq, o.netseq, o.time));
                    n++;
                }
        } else if (op.equals("4300")) {
            for (String[] p : positions(acct)) {
                String[] fu = Orders.contract(p[2], p[3], Orders.col(p, 9), Orders.col(p, 10));
                int avg = Integer.parseInt(p[6]), ref = Integer.parseInt(fu[5]), lots = Integer.parseInt(p[5]);
                long pl = (long) (ref - avg) * lots * Orders.points(fu) * (p[4].equals("B") ? 1 : -1);
                b.append(fmt("8,5,1,20,9,6,1,1,9,9,4,8,12,9,12,3,1", p[7], p[8], fu[0].equals("option") ? "O" : "F",
                        fu[2], fu[3], p[3], Orders.col(p, 10), p[4], Orders.col(p, 9),
                        String.valueOf(avg), "", String.valueOf(lots), String.valueOf(pl), String.valueOf(ref), "", "1"));
                n++;
            }
        } else if (op.equals("4400")) {
            java.util.List<String[]> closed = new java.util.ArrayList<String[]>(TradeGateway.rows("closed"));
            positions(acct, closed);
            for (String[] c : closed)
                if (c[1].equals(acct)) {
                    String[] fu = Orders.contract(c[4], c[5], Orders.col(c, 12), Orders.col(c, 13));
                    int lots = Integer.parseInt(c[7]);
                    long[] r = closing(c);
                    long money = r[0], fee = r[1], tax = r[2], earn = r[3];
                    b.append(fmt("8,5,1,20,9,6,1,1,9,9,4,12,12,12,12,12,8,5,4,3,1", c[2], c[3],
                            fu[0].equals("option") ? "O" : "F", fu[2], fu[3], c[5], Orders.col(c, 13), c[6], c[8], c[9], lots, String.valueOf(tax), String.valueOf(money), String.valueOf(fee),
                            String.valueOf(earn - fee - tax), String.valueOf(earn), c[10], c[11], "", "TWD"));
                    n++;
                }
        } else if (op.equals("4600")) {
            for (String[] r : TradeGateway.rows("money"))
                if (r[1].equals(acct)) {
                    b.append(fmt("8,6,1,3,12,45,30,8,6,1", r[2], r[3], r[4], "TWD", r[5], r[6]));
                    n++;
                }
        } else if (op.equals("4800")) {
            for (String[] m : TradeGateway.rows("margin"))
                if (m[1].equals(acct)) {
                    long cash = Long.parseLong(m[2]), lots = 0, pl = 0;
                    for (String[] p : positions(acct)) {
                        String[] fu = Orders.contract(p[2], p[3], Orders.col(p, 9), Orders.col(p, 10));
                        int ref = Integer.parseInt(fu[5]);
                        lots += Integer.parseInt(p[5]);
                        pl += (long) (ref - Integer.parseInt(p[6])) * Integer.parseInt(p[5]) * Orders.points(fu)
                                * (p[4].equals("B") ? 1 : -1);
                    }
                    long[] today = new long[4]; // the closings of today: money, fee, tax, earnings
                    java.util.List<String[]> closed = new java.util.ArrayList<String[]>();
                    positions(acct, closed);
                    for (String[] c : closed)
                        if (c[2].equals(Orders.today())) {
                            long[] r = closing(c);
                            for (int i = 0; i < 4; i++)
                                today[i] += r[i];
                        }
                    long realized = today[3] - today[1] - today[2];
                    long equity = cash + realized + pl, initial = lots * Long.parseLong(m[3]), maint = lots * Long.parseLong(m[4]);
                    String[] v = new String[22];
                    v[0] = "TWD";
                    v[1] = m[2];
                    v[2] = String.valueOf(equity);
                    v[4] = String.valueOf(today[3]);
                    v[5] = String.valueOf(equity);
                    v[6] = String.valueOf(today[2]);
                    v[7] = String.valueOf(today[1]);
                    v[10] = String.valueOf(today[1] + today[2]);
                    v[8] = String.valueOf(initial);
                    v[9] = String.valueOf(maint);
                    v[11] = String.valueOf(equity - initial);
                    v[12] = String.valueOf(equity);
                    v[13] = "0";
                    v[14] = "0";
                    v[15] = "0";
                    v[16] = String.valueOf(pl);
                    v[17] = "0";
                    v[19] = maint == 0 ? "0" : String.valueOf(equity * 100 / maint);
                    b.append(fmt("3,12,12,12,12,12,12,12,12,12,12,12,12,12,12,12,12,12,6,12,1,1", (Object[]) v));
                    n++;
                }
        }
        s.send(op, "0000", z(n, 4) + z(n, 4) + b);
    }

    /** A closing ("closed" row): its money, fee, tax and earnings. */
    static long[] closing(String[] c) {
        String[] fu = Orders.contract(c[4], c[5], Orders.col(c, 12), Orders.col(c, 13));
        int lots = Integer.parseInt(c[7]), open = Integer.parseInt(c[8]), close = Integer.parseInt(c[9]);
        long money = (long) close * lots * Orders.points(fu);
        return new long[] { money, 50L * 2 * lots, Math.round(money * 0.00002),
                (long) (close - open) * lots * Orders.points(fu) * (c[6].equals("B") ? 1 : -1) };
    }

    /** A settlement amount as the statements give it: "+" the client pays, "-" the client receives. */
    static String signed(long net) {
        return (net < 0 ? "+" : "-") + z(Math.abs(net), 11);
    }

    /** Bulletin (ID + ...): 0030 groups with read/total of the session, 0031 titles of a group, 0032 content. */
    static void bulletin(Session s, String op, String data) throws IOException {
        String rest = data.startsWith(s.user[1]) ? data.substring(s.user[1].length()) : "";
        @SuppressWarnings("unchecked")
        java.util.Set<String> read = (java.util.Set<String>) s.state.computeIfAbsent("read",
                k -> new java.util.HashSet<String>());
        StringBuilder b = new StringBuilder();
        int n = 0;
        java.util.List<String> groups = new java.util.ArrayList<String>();
        for (String[] r : TradeGateway.rows("bulletin")) {
            if (op.equals("0032") && rest.trim().equals(r[3])) {
                read.add(r[3]);
                s.send(op, "0000", z(r[6].getBytes(java.nio.charset.StandardCharsets.UTF_8).length, 4) + r[6]);
                return;
            } else if (op.equals("0030") && !groups.contains(r[1])) {
                groups.add(r[1]);
                int total = 0, seen = 0;
                for (String[] x : TradeGateway.rows("bulletin"))
                    if (x[1].equals(r[1])) {
                        total++;
                        seen += read.contains(x[3]) ? 1 : 0;
                    }
                b.append(fmt("10,30,4,4,1", r[1], r[2], seen, total));
                n++;
            } else if (op.equals("0031") && rest.startsWith(r[1])) {
                b.append(fmt("10,10,120,8,8,18,1", r[1], r[3], r[4], r[5]));
                n++;
            }
        }
        if (op.equals("0032"))
            s.send(op, "1104", "查無此公告");
        else
            s.send(op, "0000", z(n, 4) + z(n, 4) + b);
    }
}
