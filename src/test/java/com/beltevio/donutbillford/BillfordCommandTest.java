/*
 * Tests the billford command end to end. Each test builds a Server over a JUnit temporary folder,
 * sends command lines through dispatch as the player or the console, and then reads back the lines
 * collected in shown or the trade manager reached through DonutBillford.getInstance(). Admin
 * commands need setOp(true) first, and without it the player is refused. Stopping a server and
 * building a new one over the same folder acts as a restart, so anything that survives it came
 * from the files in that folder.
 */
package com.beltevio.donutbillford;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BillfordCommandTest {

    @TempDir
    File folder;
    Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder);
    }

    @Test
    void anAdminSetsARequiredSlotFromTheHandThatReloadAndRestartKeepAndAirClears() throws Exception {
        ItemStack renamed = new ItemStack(Material.DIAMOND, 3);
        ItemMeta meta = renamed.getItemMeta();
        meta.setDisplayName("§bShiny");
        renamed.setItemMeta(meta);
        server.player.setOp(true);
        // Slot 0 is the main hand, and set-trade-required takes its item from there.
        server.player.getInventory().setItem(0, renamed);
        server.dispatch(server.player, "billford set-trade-required slot-2");
        server.dispatch(server.player, "billford reload");
        assertEquals(renamed.toString(), slot(2));

        // This acts as a restart: slot 2 can only come back now if it was written to the folder.
        server.stop();
        server = new Server(folder);
        server.player.setOp(true);
        assertEquals(renamed.toString(), slot(2));
        // Only slot-1 to slot-9 are valid, so slot-10 just gets the error reply and slot 2 keeps
        // its item.
        server.dispatch(server.player, "billford set-trade-required slot-10");
        assertEquals(List.of("[chat] Invalid slot. Use slot-1 to slot-9."), server.shown);
        assertEquals(renamed.toString(), slot(2));

        // A trailing air argument clears the slot instead of copying the hand, which leaves
        // getContent returning null.
        server.dispatch(server.player, "billford set-trade-required slot-2 air");
        assertNull(DonutBillford.getInstance().getTradeManager().getContent(2));
    }

    @Test
    void anAdminSetsTheResultFromTheHandAndAPlainPlayerIsRefused() {
        server.player.getInventory().setItem(0, new ItemStack(Material.EMERALD, 5));
        server.dispatch(server.player, "billford set-trade-result");
        assertEquals(List.of("[chat] You do not have permission."), server.shown);
        assertEquals("DIAMOND x1", DonutBillford.getInstance().getTradeManager().getResult().getItemStack().toString());

        server.player.setOp(true);
        server.dispatch(server.player, "billford set-trade-result");
        assertEquals("EMERALD x5", DonutBillford.getInstance().getTradeManager().getResult().getItemStack().toString());
    }

    @Test
    void reloadReadsConfigYmlAgainAndSendsItsConfiguredLine() throws Exception {
        // The console line arrives as plain Done, without the &a code and without the [chat]
        // prefix that the player's lines carry.
        Files.writeString(new File(folder, "plugins/DonutBillford/config.yml").toPath(), "reload:\n  chat:\n    message: '&aDone'\n");
        server.dispatch(server.console, "billford reload");
        assertEquals(List.of("Done"), server.shown);
    }

    @Test
    void creditsShowTheAdminCommandsToAdminsOnly() {
        // Searched with contains because credits sends several lines.
        String adminLine = "[chat] /billford reload - Reload config.yml and trade.yml";
        server.dispatch(server.player, "billford credits");
        assertFalse(server.shown.contains(adminLine));
        server.player.setOp(true);
        server.dispatch(server.player, "billford credits");
        assertTrue(server.shown.contains(adminLine));
    }

    @Test
    void tabCompletionOffersWhatTheSenderMayUse() {
        assertEquals(List.of("credits"), server.tabComplete(server.player, "billford "));
        assertEquals(List.of(), server.tabComplete(server.player, "billford set-trade-required "));
        server.player.setOp(true);
        // List equality also fixes the order of the suggestions.
        assertEquals(List.of("credits", "reload", "set-trade-result", "set-trade-required"), server.tabComplete(server.player, "billford "));
        assertEquals(List.of("slot-1", "slot-2", "slot-3", "slot-4", "slot-5", "slot-6", "slot-7", "slot-8", "slot-9"),
                server.tabComplete(server.player, "billford set-trade-required s"));
    }

    /**
     * Only for filled slots: an emptied slot gives null from getContent, so this would throw.
     */
    private String slot(int number) {
        return DonutBillford.getInstance().getTradeManager().getContent(number).getItemStack().toString();
    }
}
