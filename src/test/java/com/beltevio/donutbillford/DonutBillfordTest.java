/*
 * Checks that enabling in a fresh folder writes config.yml and trade.yml under
 * plugins/DonutBillford, and that credits from the console shows the name and version line.
 */
package com.beltevio.donutbillford;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DonutBillfordTest {

    @Test
    void enablesWithItsFilesAndAnswersCreditsFromTheConsole(@TempDir File folder) throws Exception {
        Server server = new Server(folder);

        assertTrue(new File(folder, "plugins/DonutBillford/config.yml").isFile());
        assertTrue(new File(folder, "plugins/DonutBillford/trade.yml").isFile());
        server.dispatch(server.console, "billford credits");
        // The shown list is the failure message, so a miss prints every line the console got.
        assertTrue(server.shown.contains("DonutBillford | v1.0.0 | PluginMaker"), server.shown.toString());
    }
}
