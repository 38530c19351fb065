/*
 * Stand-in server: replaces the quotes web service that the bank's splash screen (chb.MainActivity) calls,
 * webService/ThreeCommOverBS_TSE.ashx, the three institutional investors' buy and sell on the TSE. It
 * answers the latest trading day of stubs/data/quotes/three_comm.csv (or ?date=yyyymmdd) as JSON, with
 * each investor's net amount computed. Runs on 127.0.0.1; start() points the app at it (chb.quotes.server).
 */
package stubs.quotes;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class QuotesServer
{
	private static HttpServer server;
	/** Requests answered, for tests. */
	public static volatile int requests;

	private QuotesServer()
	{
	}

	public static synchronized int start()
	{
		if (server == null)
		{
			try
			{
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			}
			catch (java.io.IOException e)
			{
				throw new IllegalStateException(e);
			}
			server.createContext("/webService/ThreeCommOverBS_TSE.ashx", exchange -> {
				requests++;
				String query = exchange.getRequestURI().getQuery();
				String date = query != null && query.startsWith("date=") ? query.substring(5) : null;
				byte[] body = answer(date).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(body.length == 2 ? 404 : 200, body.length);
				try (OutputStream out = exchange.getResponseBody())
				{
					out.write(body);
				}
			});
			server.start();
			System.setProperty("chb.quotes.server", "http://127.0.0.1:" + server.getAddress().getPort());
		}
		return server.getAddress().getPort();
	}

	/** The day's rows (the latest day when date is null) with net = buy - sell; "{}" when there is none. */
	static String answer(String date)
	{
		List<String[]> rows = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				QuotesServer.class.getResourceAsStream("/stubs/quotes/three_comm.csv"), StandardCharsets.UTF_8)))
		{
			for (String line; (line = in.readLine()) != null;)
				if (!line.startsWith("#") && !line.isEmpty())
					rows.add(line.split(","));
		}
		catch (java.io.IOException e)
		{
			throw new IllegalStateException(e);
		}
		if (date == null)
			for (String[] row : rows)
				if (date == null || row[0].compareTo(date) > 0)
					date = row[0];
		JSONArray items = new JSONArray();
		try
		{
			for (String[] row : rows)
				if (row[0].equals(date))
				{
					long buy = Long.parseLong(row[2]), sell = Long.parseLong(row[3]);
					items.put(new JSONObject().put("name", row[1]).put("buy", buy).put("sell", sell).put("net", buy - sell));
				}
			return items.length() == 0 ? "{}" : new JSONObject().put("date", date).put("msgArray", items).toString();
		}
		catch (org.json.JSONException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
