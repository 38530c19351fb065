/*
 * Stand-in launcher: starts the local replacements of the servers that the app can't reach (each on
 * 127.0.0.1, an ephemeral port) and points the app's settings at them. Used by the start runner and the tests.
 */
package stubs;

public final class Servers {
    private Servers() {
    }

    /** Starts every replacement once; later calls do nothing. */
    public static synchronized void startAll() {
        stubs.msg.MessengerServer.start();
        stubs.ads.AdServer.start();
        stubs.push.PushServer.start();
        stubs.trade.TradeGateway.start();
        stubs.life.LifeServer.start();
        stubs.mobgw.GatewayServer.start();
        stubs.megasec.MegaSecServer.start();
        stubs.quotes.QuotesServer.start();
        stubs.stockquote.QuoteServer.start();
        stubs.bank.BankServer.start();
        stubs.quote.F1NetServer.start();
        stubs.webdata.WebDataServer.start();
    }
}
