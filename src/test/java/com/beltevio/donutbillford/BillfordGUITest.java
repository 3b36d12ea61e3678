package com.beltevio.donutbillford;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BillfordGUITest {

    @TempDir
    File folder;
    Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder);
    }

    @Test
    void theMenuShowsTheTradeAndItsButtonTradesTheRequiredItemsForTheResult() {
        // The default trade asks for 8 emeralds and 4 gold ingots and gives 1 diamond, so with 5
        // gold one ingot is left over.
        server.player.getInventory().addItem(new ItemStack(Material.EMERALD, 8), new ItemStack(Material.GOLD_INGOT, 5));
        server.dispatch(server.player, "billford");
        Inventory menu = server.player.getOpenInventory().getTopInventory();
        // The required items start at slot 10, the trade button is at 23 and the result is at 25.
        assertEquals("EMERALD x8", menu.getItem(10).toString());
        assertEquals("GOLD_INGOT x4", menu.getItem(11).toString());
        assertEquals(Material.HOPPER, menu.getItem(23).getType());
        assertEquals("DIAMOND x1", menu.getItem(25).toString());

        assertTrue(server.click(23));
        assertEquals("[DIAMOND x1, GOLD_INGOT x1]", inventory());
        assertTrue(server.shown.contains("[chat] Traded for 1x Diamond"));
        assertTrue(server.shown.contains("[actionbar] Traded for 1x Diamond"));
    }

    @Test
    void aResultThatDoesNotFitIsDroppedAtThePlayersFeet() {
        server.player.getInventory().addItem(new ItemStack(Material.EMERALD, 9), new ItemStack(Material.GOLD_INGOT, 5));
        // The emeralds, the gold and 34 iron stacks fill the inventory. Nine emeralds leave one
        // behind after the trade, so no slot frees up and the diamond drops.
        for (int i = 0; i < 34; i++) server.player.getInventory().addItem(new ItemStack(Material.IRON_INGOT, 64));
        server.dispatch(server.player, "billford");
        server.click(23);
        assertTrue(server.shown.contains("[drop] DIAMOND x1"));
    }

    @Test
    void aPlayerShortOfOneRequiredItemIsToldAndKeepsTheirInventory() {
        // Three gold is one short of four, so nothing is taken, not even the emeralds.
        server.player.getInventory().addItem(new ItemStack(Material.EMERALD, 8), new ItemStack(Material.GOLD_INGOT, 3));
        server.dispatch(server.player, "billford");
        assertTrue(server.click(23));
        assertEquals("[EMERALD x8, GOLD_INGOT x3]", inventory());
        assertTrue(server.shown.contains("[chat] You do not have all the required contents."));
    }

    @Test
    void anItemDifferingByNameLoreEnchantmentOrStoredEnchantmentDoesNotCount() {
        ItemStack sword = changed(new ItemStack(Material.DIAMOND_SWORD), meta -> {
            meta.setDisplayName("Blade");
            meta.setLore(List.of("Sharp"));
            meta.addEnchant(Enchantment.SHARPNESS, 5, true);
        });
        // A clone matches, and changing only the name, the lore or an enchantment breaks the
        // match.
        assertTrue(DonutBillford.matchesTradeItem(sword.clone(), sword));
        assertFalse(DonutBillford.matchesTradeItem(changed(sword, meta -> meta.setDisplayName("Other")), sword));
        assertFalse(DonutBillford.matchesTradeItem(changed(sword, meta -> meta.setLore(List.of("Blunt"))), sword));
        assertFalse(DonutBillford.matchesTradeItem(changed(sword, meta -> meta.addEnchant(Enchantment.UNBREAKING, 1, true)), sword));

        ItemStack book = changed(new ItemStack(Material.ENCHANTED_BOOK), meta -> ((EnchantmentStorageMeta) meta).addStoredEnchant(Enchantment.MENDING, 1, true));
        // Stored enchantments on a book count too, so a plain book does not match.
        assertFalse(DonutBillford.matchesTradeItem(new ItemStack(Material.ENCHANTED_BOOK), book));
    }

    @Test
    void theConsoleAndAPlayerWithoutPermissionAreRefused() {
        server.dispatch(server.console, "billford");
        // A plain player may open the menu, so the permission is denied outright here.
        server.player.addAttachment(server.plugin, "donutbillford.use", false);
        server.dispatch(server.player, "billford");
        assertEquals(List.of("Only players can open the Billford menu.", "[chat] You do not have permission to use this command."), server.shown);
        assertNull(server.player.getOpenInventory());
    }

    private ItemStack changed(ItemStack stack, Consumer<ItemMeta> change) {
        ItemStack copy = stack.clone();
        ItemMeta meta = copy.getItemMeta();
        change.accept(meta);
        copy.setItemMeta(meta);
        return copy;
    }

    private String inventory() {
        // Empty slots are null and are left out, so the string lists only the stacks held, in slot
        // order.
        return Arrays.stream(server.player.getInventory().getContents()).filter(Objects::nonNull).toList().toString();
    }
}
