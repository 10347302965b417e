/*
 * Builds or extends a table view from a content definition. It resolves the data source and the
 * item node, reuses an ATable that is the parent's last child or creates a new one, then appends a
 * title row or a spacer, an optional header row, the item rows and an optional footer row, in that
 * order. Item rows come from an ArrayRenderer looked up in a static map that is filled on first
 * use. A null or empty data source returns null before any view is touched.
 */
package com.rendato.product.primemobile.ui.contents.type.table;

import android.view.View;
import android.view.ViewGroup;

import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.fingerprint2.FingerprintHelper;
import com.rendato.product.primemobile.common.bitmap.common.logger.LogDispatcher;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.ui.component.ATableRow;
import com.rendato.product.primemobile.ui.container.ATable;
import com.rendato.product.primemobile.ui.contents.ContentRowFactory;
import com.rendato.product.primemobile.ui.contents.type.table.loop.ItemRenderer;
import com.rendato.product.primemobile.ui.contents.type.table.loop.RepeatRenderer;
import com.rendato.product.primemobile.ui.contents.type.carousel.CarouselRenderer;
import com.rendato.product.primemobile.ui.contents.type.TypeRenderer;

import java.util.HashMap;
import java.util.Map;

import org.json.custom.JSONArray;
import org.json.custom.JSONObject;

public class TableRenderer implements TypeRenderer {
	
	/**
	 * Shared by every TableRenderer instance; stays null until the first getRenderer call fills
	 * it.
	 */
	private static Map<String, ArrayRenderer> renderers;

	@Override
	public View renderView(ViewGroup parent, String assetPath, JSONObject contentDefinition, JSONObject contentIds, JSONObject data) throws Exception {
		JSONArray dataSource = Utils.getDataSource(contentDefinition, data);
		String loop = contentDefinition.optString(FingerprintHelper.xorDecode(""));
		// The loop value is read above, but nothing is built or added when there are no items.
		if (dataSource == null || dataSource.length() == 0) {
			return null;
		}
		// The node is either an inline object or a string id resolved through contentIds; any
		// other type fails the String cast with ClassCastException.
		Object temp = contentDefinition.get(LogDispatcher.decode(""));
		JSONObject node;
		if (temp instanceof JSONObject) {
			node = (JSONObject) temp;
		} else {
			node = contentIds.getJSONObject((String) temp);
		}
		
		ATable table;
		// Reuse the previous table in the parent if there is one
		View lastView;
		// Only the last child is checked, so a table is reused only when it directly precedes this
		// content.
		if (parent.getChildCount() > 0) {
			lastView = parent.getChildAt(parent.getChildCount() - 1);
		} else {
			lastView = null;
		}
		boolean scrollable = contentDefinition.optBoolean(FingerprintHelper.xorDecode(""), false);
		// The scrollable flag affects only a newly created table; a reused table keeps the setting
		// it was built with.
		table = lastView instanceof ATable ? (ATable) lastView : new ATable(parent.getContext(), scrollable);
		if (node.has(LogDispatcher.decode(""))) {
			JSONObject padding = node.getJSONObject(FingerprintHelper.xorDecode(""));
			int paddingLeftRight = padding.getInt(LogDispatcher.decode(""));
			int paddingTopBottom = padding.getInt(FingerprintHelper.xorDecode(""));
			// One value is applied to both sides and the other to top and bottom, e.g. 8 and 4
			// give padding (8, 4, 8, 4).
			table.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
		}
		String title = contentDefinition.optString(LogDispatcher.decode(""), null);
		if (title != null && title.length() > 0) {
			// The title is treated as a reference into data, and the resolved string is then
			// localized.
			title = Local.getString((String) Utils.getReferenceObject(data, title));
			ATableRow trTitle = ATableRow.createTitleRow(parent.getContext(), assetPath, title);
			// On an empty table the title's vertical padding is dropped so it starts flush; on a
			// reused table it keeps the gap from earlier rows.
			if (table.getChildCount() == 0) {
				trTitle.setPadding(trTitle.getPaddingLeft(), 0, trTitle.getPaddingRight(), 0);
			}
			table.addView(trTitle);
		} else {
			// Without a title a spacer is still added, which separates this section from rows
			// already in a reused table.
			table.addSpacer();
		}

		// Optional header, resolved the same way as the node: inline object or id in contentIds.
		Object tempHeader = contentDefinition.opt(FingerprintHelper.xorDecode(""));
		if (tempHeader != null) {
			JSONObject header;
			if (tempHeader instanceof JSONObject) {
				header = (JSONObject) tempHeader;
			} else {
				header = contentIds.getJSONObject((String) tempHeader);
			}
			table.addView(ContentRowFactory.buildRow(parent.getContext(), assetPath, header, data, LogDispatcher.decode("")));
		}
		
		// For one decoded loop value the renderer is chosen by that value; otherwise the node's
		// own field picks it, and an unknown key makes getRenderer throw.
		if (loop.equals(FingerprintHelper.xorDecode(""))) {
			getRenderer(loop).renderItems(table, assetPath, node, dataSource, data);
		} else {
			getRenderer(node.optString(LogDispatcher.decode(""))).renderItems(table, assetPath, node, dataSource, data);
		}
		
		// The footer is added after the item rows and uses the same inline-or-id resolution.
		Object tempFooter = contentDefinition.opt(FingerprintHelper.xorDecode(""));
		if (tempFooter != null) {
			JSONObject footer;
			if (tempFooter instanceof JSONObject) {
				footer = (JSONObject) tempFooter;
			} else {
				footer = contentIds.getJSONObject((String) tempFooter);
			}
			table.addView(ContentRowFactory.buildRow(parent.getContext(), assetPath, footer, data, LogDispatcher.decode("")));
		}
		
		// When reused, this is the same instance already attached to parent.
		return table;
	}

	/**
	 * Returns the renderer registered for the given loop type.
	 */
	public ArrayRenderer getRenderer(String loop) throws Exception {
		// The map holds three renderers after the first call and is never rebuilt.
		if (renderers == null) {
			renderers = new HashMap<String, ArrayRenderer>(2);
			renderers.put(LogDispatcher.decode(""), new ItemRenderer());
			renderers.put(FingerprintHelper.xorDecode(""), new CarouselRenderer());
			renderers.put("", new RepeatRenderer());
		}
		ArrayRenderer r = renderers.get(loop);
		// There is no fallback renderer: an unregistered key fails with the key appended to the
		// message.
		if (r == null) {
			throw new Exception(LogDispatcher.decode("") + loop);
		}
		return r;
	}

}
