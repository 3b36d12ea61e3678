/*
 * Fills one string through PlaceholderAPI.setPlaceholders after the plug-in enables with its
 * starting trade, checking the result, slot 1, slot 3 (which gives Invalid x0) and slot 10.
 */
package com.beltevio.donutbillford;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DonutBillfordPlaceholdersTest {

    @Test
    void fillsTheExampleTradeAndLeavesAnUnknownSlotAsWritten(@TempDir File folder) throws Exception {
        Server server = new Server(folder);

        // Slot 10 is outside 1 to 9, so nothing fills it and the placeholder stays as written.
        assertEquals("Diamond x1, Emerald x8, Invalid x0, %donutbillford_trade_slot_10%",
                PlaceholderAPI.setPlaceholders(server.player, "%donutbillford_trade_result% x%donutbillford_trade_result_amount%, "
                        + "%donutbillford_trade_slot_1% x%donutbillford_trade_slot_1_amount%, "
                        + "%donutbillford_trade_slot_3% x%donutbillford_trade_slot_3_amount%, %donutbillford_trade_slot_10%"));
    }
}
