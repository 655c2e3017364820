// Bukkit API stand-in, written for this project.
package org.bukkit.inventory;

import java.util.*;
import org.bukkit.*;

public class ShapedRecipe implements Recipe {
	private final NamespacedKey key;
	private final ItemStack result;
	private final Map<Character, Material> ingredients = new TreeMap<>();
	private String[] rows = {};

	public ShapedRecipe(NamespacedKey key, ItemStack result) {
		this.key = key;
		this.result = result.clone();
	}

	public ShapedRecipe shape(String... shape) {
		if (shape.length < 1 || shape.length > 3) throw new IllegalArgumentException("Crafting recipes should be 1, 2 or 3 rows, not " + shape.length);
		for (String r : shape)
			if (r.isEmpty() || r.length() > 3 || r.length() != shape[0].length()) throw new IllegalArgumentException("Crafting rows should be 1, 2, or 3 characters, all the same length");
		rows = shape.clone();
		ingredients.keySet().removeIf(c -> !String.join("", rows).contains("" + c));
		return this;
	}

	public ShapedRecipe setIngredient(char c, Material m) {
		if (!String.join("", rows).contains("" + c)) throw new IllegalArgumentException("Symbol does not appear in the shape: " + c);
		ingredients.put(c, m);
		return this;
	}

	public NamespacedKey getKey() { return key; }
	public String toString() { return key + " shape=[" + String.join("|", rows) + "] ingredients=" + ingredients + " result=" + result; }
}
