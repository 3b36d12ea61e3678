/*
 * Exposes the plugin's trade setup as PlaceholderAPI placeholders under the "donutbillford"
 * identifier, reading the TradeManager fresh on every request. onRequest lowercases the parameter
 * and answers the result item's name or amount, or a numbered slot's name or amount for slots 1 to
 * 9. Unrecognised or malformed parameters return null.
 */
package com.beltevio.donutbillford;

import java.util.Locale;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public class DonutBillfordPlaceholders extends PlaceholderExpansion {
    private final DonutBillford plugin;

    public DonutBillfordPlaceholders(DonutBillford plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "donutbillford";
    }

    @Override
    public String getAuthor() {
        // When the plugin description lists no authors, a fixed name is reported; otherwise all
        // authors are joined with ", ".
        if (this.plugin.getDescription().getAuthors().isEmpty()) {
            return "ExampleDev";
        }
        return String.join(", ", this.plugin.getDescription().getAuthors());
    }

    @Override
    public String getVersion() {
        return this.plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps this expansion registered when PlaceholderAPI itself is reloaded.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        if (params == null) {
            return null;
        }

        // Locale.ROOT makes the matching case-insensitive without depending on the server's
        // default locale.
        String normalized = params.toLowerCase(Locale.ROOT);

        if (normalized.equals("trade_result")) {
            TradeManager.TradeSlot result = this.plugin.getTradeManager() != null ? this.plugin.getTradeManager().getResult() : null;
            // A missing manager and an empty result slot both fall through to "Invalid" here and
            // to "0" for the amount.
            return result != null ? DonutBillford.getTradeItemName(result.getItemStack()) : "Invalid";
        }

        if (normalized.equals("trade_result_amount")) {
            TradeManager.TradeSlot result = this.plugin.getTradeManager() != null ? this.plugin.getTradeManager().getResult() : null;
            return result != null ? String.valueOf(result.getAmount()) : "0";
        }

        if (normalized.startsWith("trade_slot_")) {
            // For "trade_slot_3_amount" the remainder is "3_amount", the suffix check sets
            // amountPlaceholder, and stripping leaves "3" for parsing.
            String remaining = normalized.substring("trade_slot_".length());
            boolean amountPlaceholder = remaining.endsWith("_amount");
            if (amountPlaceholder) {
                remaining = remaining.substring(0, remaining.length() - "_amount".length());
            }

            int slotNumber;
            try {
                slotNumber = Integer.parseInt(remaining);
            } catch (NumberFormatException ignored) {
                return null;
            }

            // Numbers outside 1 to 9, such as "trade_slot_0" or "trade_slot_10", return null
            // rather than "Invalid", so only the nine real slots resolve.
            if (slotNumber < 1 || slotNumber > 9) {
                return null;
            }

            TradeManager.TradeSlot slot = this.plugin.getTradeManager() != null ? this.plugin.getTradeManager().getContent(slotNumber) : null;
            if (amountPlaceholder) {
                return slot != null ? String.valueOf(slot.getAmount()) : "0";
            }
            return slot != null ? DonutBillford.getTradeItemName(slot.getItemStack()) : "Invalid";
        }

        return null;
    }
}
