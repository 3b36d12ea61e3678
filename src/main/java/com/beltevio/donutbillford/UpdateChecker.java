/*
 * Asks a version-list web service whether the plug-in's running version is the latest, and keeps
 * the answer in a flag. check() reads the URL from config (with a built-in fallback) and the
 * version from the plug-in description on the calling thread. It then sends the request and parses
 * the JSON on the common fork-join pool. isOutdated() reads the flag, which is false until a check
 * succeeds.
 */
package com.beltevio.donutbillford;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

public class UpdateChecker {

    private final DonutBillford plugin;
    private volatile boolean outdated;

    public UpdateChecker(DonutBillford plugin) {
        this.plugin = plugin;
    }

    // Fetches the version list off the server's thread; the newest version comes first
    public CompletableFuture<Void> check() {
        String url = plugin.getConfig().getString("update-checker.url", "https://api.modrinth.com/v2/project/donutbillford/version");
        String current = plugin.getDescription().getVersion();
        return CompletableFuture.runAsync(() -> {
            try {
                HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                        .header("User-Agent", "DonutBillford/" + current)
                        .timeout(Duration.ofSeconds(10))
                        .build();
                HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
                if (response.statusCode() != 200) throw new IllegalStateException("HTTP " + response.statusCode());
                JsonArray versions = JsonParser.parseString(response.body()).getAsJsonArray();
                // Any mismatch with the first entry counts, so an empty array gives false and a
                // newer local build gives true.
                outdated = versions.size() > 0 && !versions.get(0).getAsJsonObject().get("version_number").getAsString().equals(current);
            } catch (Exception e) {
                plugin.getLogger().warning("Could not check for updates: " + e);
            }
        });
    }

    public boolean isOutdated() {
        return outdated;
    }
}
