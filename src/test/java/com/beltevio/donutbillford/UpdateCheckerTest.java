/*
 * Runs the update check against a local HttpServer that answers like the Modrinth version list,
 * once listing 1.1.0 and once listing only 1.0.0 and older, and checks what a joining player is
 * told. Each run writes a config.yml whose update-checker.url points at that server before
 * building the Server. It then waits for check() to finish, joins the player and advances the
 * scheduler tick by tick. The two notice lines appear on the sixtieth tick, and only when a newer
 * version is listed.
 */
package com.beltevio.donutbillford;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateCheckerTest {

    @Test
    void tellsAJoiningPlayerSixtyTicksLaterOnlyWhenANewerVersionIsOut(@TempDir File folder) throws Exception {
        // Separate subfolders give the two servers separate plug-in folders and configs.
        Server outdated = joinWhileModrinthAnswers(new File(folder, "newer"), "1.1.0");
        outdated.scheduler.tick(59);
        assertEquals(List.of(), outdated.shown);
        // Tick 60 is the first one that shows the notice.
        outdated.scheduler.tick(1);
        assertEquals(List.of("[chat] [DonutBillford] is outdated", "[chat] modrinth.com/plugin/donutbillford"), outdated.shown);

        Server current = joinWhileModrinthAnswers(new File(folder, "current"), "1.0.0");
        current.scheduler.tick(60);
        assertEquals(List.of(), current.shown);
    }

    private Server joinWhileModrinthAnswers(File folder, String newest) throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back when the URL is
        // written.
        HttpServer modrinth = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        modrinth.createContext("/v2/project/donutbillford/version", exchange -> {
            byte[] body = ("[{\"version_number\":\"" + newest + "\"},{\"version_number\":\"0.9.0\"}]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        modrinth.start();
        try {
            File config = new File(folder, "plugins/DonutBillford/config.yml");
            config.getParentFile().mkdirs();
            Files.writeString(config.toPath(), "update-checker:\n  url: http://127.0.0.1:" + modrinth.getAddress().getPort() + "/v2/project/donutbillford/version\n");
            Server server = new Server(folder);
            // Waits for the asynchronous check before the join, so its outcome is settled when the
            // player joins.
            DonutBillford.getInstance().getUpdateChecker().check().join();
            server.join();
            return server;
        } finally {
            // The check has already finished, so stopping at once loses nothing the notice needs.
            modrinth.stop(0);
        }
    }
}
