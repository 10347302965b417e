/*
 * Keeps a stack of ContentPage frames and shows the top one inside a ViewAnimator container.
 * performAction turns a user action into work: it checks validation expressions, calls native or
 * remote services, merges their reply options, and then expands a page inline under a table row,
 * replaces the page, pushes a new one, or goes back. refresh loads the top page's data and view
 * through loadPageContent, which hands off to a view, web, list or default builder, and then
 * switches views on the UI thread. Static fields hold the active navigator and the session owner
 * for all instances. anchorStack records the pages that popTo unwinds back to.
 */
package com.rendato.product.primemobile.ui.contents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.OperationApplicationException;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.rendato.product.mobile.utils.CommonStrings;
import com.rendato.product.primemobile.R;
import com.rendato.product.primemobile.common.Local;
import com.rendato.product.primemobile.common.utils.Utils;
import com.rendato.product.primemobile.common.utils.UiDrawables;
import com.rendato.product.primemobile.common.utils.ExpressionParser;
import com.rendato.product.primemobile.common.utils.CryptoHelper;
import com.rendato.product.primemobile.common.utils.ItemParser;
import com.rendato.product.primemobile.common.utils.ThemeStyles;
import com.rendato.product.primemobile.common.TextStyle;
import com.rendato.product.primemobile.ui.component.ATableRow;
import com.rendato.product.primemobile.ui.container.ATable;
import com.rendato.product.primemobile.ui.container.InlineAware;
import com.rendato.product.primemobile.ui.contents.type.table.TableRenderer;
import com.rendato.product.primemobile.ui.contents.type.ViewBuilder;
import com.rendato.product.primemobile.ui.contents.type.TypeRenderer;
import com.rendato.product.primemobile.ui.contents.type.standard.ContentTypeRegistry;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.custom.JSONArray;
import org.json.custom.JSONException;
import org.json.custom.JSONObject;

/**
 * <p>
 * This class is a navigator which provide navigation facility to the user of application.    
 * </p>
 */
public class ContentNavigator extends ContentHost implements Serializable {

	/**
	 * Filled lazily by getContainerType with one ButtonViewFactory entry unless setContainerTypes
	 * supplied a map first. It is static, so every navigator shares it.
	 */
	private static Map<String, ViewBuilder> containerTypes;
	/**
	 * The navigator that holds the session claimed in refresh. The loggedIn constructors and popTo
	 * clear it, and canGoBack reports whether it is set.
	 */
	static ContentNavigator sessionOwner;
	/** The object that the loader thread waits on while the user confirms a session switch. */
	static ContentNavigator dialogLock;
	/**
	 * Every constructor sets this, so it names the most recently built navigator.
	 */
	public static ContentNavigator activeNavigator;
	/**
	 * The nested navigator built for the first tab in buildListContent; it is replaced each time a
	 * list page is built.
	 */
	static ContentNavigator activeContent;
	/**
	 * Filled lazily in getComponentType with two default renderers unless setComponentTypes
	 * supplied a map. Shared by all navigators.
	 */
	private static Map<String, TypeRenderer> componentTypes;
	/**
	 * Candidate owner that refresh promotes to sessionOwner when a session page loads.
	 * clearContent clears it before logging out, and popTo clears it too.
	 */
	public static ContentNavigator pendingOwner;
	/**
	 * When true, going back from the last page finishes the activity or logs out instead of
	 * popping the page.
	 */
	private boolean confirmOnExit = true;
	/**
	 * Type name stored by a default-content load with null data and reused by later loads that
	 * pass data.
	 */
	private String defaultTypeName = null;
	/**
	 * Page name given to the string constructors. It is also added to the params of native
	 * services run from a service list.
	 */
	private String startPage = null;
	private boolean loggedIn = false;
	transient List<View> views = new ArrayList<View>();
	/**
	 * Page stack whose top entry is the page shown. refresh, clearContent and performAction all
	 * work on that top entry.
	 */
	protected Stack<ContentPage> history = new Stack<ContentPage>();
	/**
	 * Pages marked as anchors by refresh. popTo unwinds history to the top anchor, and
	 * clearContent drops the anchor when its own page is popped.
	 */
	protected Stack<ContentPage> anchorStack = new Stack<ContentPage>();
	/**
	 * Transient, so it is not serialized: after deserialization, resetContainer or setContainer
	 * must supply a container before anything reads its context.
	 */
	protected transient ViewGroup container;

	@Override
	public ViewGroup getContainer() {
		return container;
	}

	/**
	 * Handles one action from a view. Validation and service failures propagate to the caller.
	 * Navigation failures are reported through Utils.handleException and not thrown.
	 */
	@Override
	public void performAction(View view, JSONObject action, JSONObject data) throws Exception {
		Utils.touch();
		// Target page name from the action; null when the action names none.
		String target = action.optString(CryptoHelper.decrypt(""), null);
		ATableRow row;
		ATable parent;
		// Only a table row can expand inline. For any other view row stays null, so the inline
		// branches below are skipped.
		if (view instanceof ATableRow) {
			row = (ATableRow) view;
			parent = (ATable) row.getParent();
			// an already expanded inline row is collapsed again
			if (row.hasChildren()) {
				// Children of a row are tagged one level deeper than the row. For example, a row
				// with inline id 0 collapses the rows tagged 1.
				int inlineId = row.getInlineId() + 1;
				int rowIndex;
				// Linear search for the row's position. Precondition: the row is a direct child of
				// parent.
				for (rowIndex = 0; parent.getChildAt(rowIndex) != row; rowIndex++) {}
				// The collapse starts at the row just below the clicked one and runs on the UI
				// thread. The method then returns without running services or navigating.
				Utils.runOnUIThread(new ChildResizeTask(this, rowIndex + 1, parent, inlineId));
				return;
			}
		} else {
			parent = null;
			row = null;
		}
		ContentPage currentPage;
		// The top page's fieldMap supplies the bindings used when resolving references in data.
		if (!history.empty()) {
			currentPage = history.peek();
		} else {
			currentPage = null;
		}
		JSONObject bindings;
		if (currentPage != null) {
			bindings = currentPage.fieldMap;
		} else {
			bindings = null;
		}
		if (target != null) {
			target = (String) Utils.getReferenceObject(data, (String) Utils.getReferenceObject(data, bindings, target));
		}
		JSONArray validations = action.optJSONArray(CommonStrings.decode(""));
		// Each validation expression is evaluated against data and bindings. The first one that
		// fails aborts the action, before any service runs, with its localized message as the
		// exception text.
		if (validations != null && validations.length() > 0) {
			for (int i = 0; i < validations.length(); i++) {
				JSONObject validation = validations.getJSONObject(i);
				if (!ExpressionParser.parseExpression(validation.getString(CryptoHelper.decrypt(""))).evaluate(data, bindings)) {
					throw new Exception(Local.getString(validation.getString(CommonStrings.decode(""))));
				}
			}
		}
		// An action carries either a single service object or a service array. When both are
		// present the single object is used.
		JSONObject service = action.optJSONObject(CryptoHelper.decrypt(""));
		JSONArray services = action.optJSONArray(CommonStrings.decode(""));
		JSONObject result;
		if (service != null) {
			JSONObject params;
			if (service.has(CryptoHelper.decrypt(""))) {
				// Params are copied through a toString and parse round trip, so replaceReferences
				// edits the copy and the action's own configuration stays intact for the next
				// click.
				params = new JSONObject(service.getJSONObject(CommonStrings.decode("")).toString());
			} else {
				params = null;
			}
			if (params != null) {
				Utils.replaceReferences(data, bindings, params);
			} else {
				params = new JSONObject();
			}
			String serviceType = service.optString(CryptoHelper.decrypt(""), null);
			String serviceName = (String) Utils.getReferenceObject(data,
					service.getString(CommonStrings.decode("")));
			// One type value selects a native service, called in process with the current page's
			// extras. Any other type goes through Utils.invokeAction with a callback that fills
			// response[0].
			if (CryptoHelper.decrypt("").equals(serviceType)) {
				result = Utils.getNativeService(serviceName).invokeService(params, currentPage.extras);
			} else {
				Object[] response = new Object[1];
				Utils.invokeAction(container.getContext(), serviceName, params, new ResultCallback(this, response));
				// result is whatever the callback has stored when invokeAction returns. If nothing
				// has been stored, result is null and the action stops below.
				result = (JSONObject) response[0];
			}
			// A null reply ends the action silently: no options, messages or navigation follow.
			if (result == null) {
				return;
			}
			// A key in the reply can override the navigation target taken from the action.
			if (result.has(CommonStrings.decode(""))) {
				target = result.getString(CryptoHelper.decrypt(""));
			}
			if (result.has(CommonStrings.decode(""))) {
				// every page in the history has to be reloaded
				for (int i = 0; i < history.size(); i++) {
					// Clearing loading makes refresh rerun data processing, and setting cached
					// makes it rebuild the view, for each page when it is shown again.
					history.get(i).loading = false;
					history.get(i).cached = true;
				}
			}
		} else if (services != null) {
			result = null;
			// Services run in order and each reply replaces result, so the options and message
			// handled later come from the last reply. A null reply from any service stops the
			// whole action.
			for (int i = 0; i < services.length(); i++) {
				try {
					JSONObject serviceItem = services.getJSONObject(i);
					String paramsText;
					if (serviceItem.optJSONObject(CryptoHelper.decrypt("")) == null) {
						// A service without its own params parses a configured default text as
						// JSON instead.
						paramsText = CommonStrings.decode("");
					} else {
						paramsText = serviceItem.optJSONObject(CryptoHelper.decrypt("")).toString();
					}
					JSONObject params = new JSONObject(paramsText);
					Utils.replaceReferences(data, bindings, params);
					String serviceType = serviceItem.optString(CommonStrings.decode(""), null);
					String serviceName = (String) Utils.getReferenceObject(data,
							serviceItem.optString(CryptoHelper.decrypt("")));
					if (CommonStrings.decode("").equals(serviceType)) {
						// Native services in the list also receive the navigator's start page
						// among their params.
						params.put(CryptoHelper.decrypt(""), startPage);
						result = Utils.getNativeService(serviceName).invokeService(params, currentPage.extras);
					} else {
						Object[] response = new Object[1];
						Utils.invokeAction(container.getContext(), serviceName, params, new JsonResultHolder(this, response));
						result = (JSONObject) response[0];
					}
					if (result == null) {
						return;
					}
					if (result.has(CommonStrings.decode(""))) {
						target = result.getString(CryptoHelper.decrypt(""));
					}
					if (result.has(CommonStrings.decode(""))) {
						for (int j = 0; j < history.size(); j++) {
							history.get(j).loading = false;
							history.get(j).cached = true;
						}
					}
				} catch (Exception e) {
					// The error is logged and rethrown, so a failing service also skips the
					// services after it.
					Utils.logError(CryptoHelper.decrypt(""), e.getMessage());
					throw e;
				}
			}
		} else {
			result = null;
		}
		JSONObject options;
		if (action.has(CommonStrings.decode(""))) {
			// Same copy-then-resolve step as the service params: the action's options are cloned
			// before references are replaced.
			options = new JSONObject(action.getJSONObject(CryptoHelper.decrypt("")).toString());
			Utils.replaceReferences(data, bindings, options);
		} else {
			options = null;
		}
		if (result != null) {
			// Options from the reply are merged over the action's options, and the reply wins on a
			// shared key. For example, action options {a:1,b:2} and reply options {b:3} give
			// {a:1,b:3}.
			JSONObject resultOptions = result.optJSONObject(CommonStrings.decode(""));
			if (resultOptions != null && resultOptions.length() > 0) {
				if (options == null) {
					options = new JSONObject();
				}
				Enumeration keys = resultOptions.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					options.put(key, resultOptions.opt(key));
				}
			}
			if (result.has(CryptoHelper.decrypt(""))) {
				// A message in the reply is shown to the user before any navigation.
				Utils.showMessage(container.getContext(), result.getString(CommonStrings.decode("")));
			}
		}
		if (bindings != null && bindings.length() > 0) {
			// Writes bound values back from data; skipped when the page has no bindings.
			Utils.updateBoundedProperties(data, bindings);
		}
		if (action.has(CryptoHelper.decrypt(""))) {
			// Inline expansion applies only when the action came from a table row and its mode
			// matches the inline value.
			if (row != null && CommonStrings.decode("")
					.equals(action.get(CryptoHelper.decrypt("")))) {
				// the target page is expanded inline below the row
				int inlineId = row.getInlineId() + 1;
				int largePadding = UiDrawables.largePadding;
				// pushState followed by pop builds a frame without leaving it on history, so the
				// inline page never becomes the current page.
				pushState(target, options);
				ContentPage inlinePage = history.pop();
				loadPageContent(inlinePage, CommonStrings.decode(""));
				int rowIndex;
				for (rowIndex = 0; parent.getChildAt(rowIndex) != row; rowIndex++) {}
				int insertIndex = rowIndex + 1;
				if (inlinePage.view instanceof ViewGroup) {
					List<InlineAware> inlineRows = new ArrayList<InlineAware>();
					ViewGroup inlineView = (ViewGroup) inlinePage.view;
					// Collects the rows of the table that is the first child of each LinearLayout
					// in the inline view. Each child of such a table is cast to InlineAware, so
					// those tables may hold only such rows.
					for (int i = 0; i < inlineView.getChildCount(); i++) {
						if (inlineView.getChildAt(i) instanceof LinearLayout) {
							LinearLayout child = (LinearLayout) inlineView.getChildAt(i);
							if (child.getChildAt(0) instanceof ATable) {
								ATable table = (ATable) child.getChildAt(0);
								for (int j = 0; j < table.getChildCount(); j++) {
									inlineRows.add((InlineAware) table.getChildAt(j));
								}
							}
						}
					}
					// Unspecified specs measure each row at its natural size.
					int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					for (int i = 0; i < inlineRows.size(); i++) {
						View inlineRow = (View) inlineRows.get(i);
						inlineRow.measure(widthSpec, heightSpec);
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inlineRow.getLayoutParams();
						// A negative bottom margin equal to the measured height starts each row
						// with no visible height before RowAnimatingInserter inserts the rows on
						// the UI thread.
						layoutParams.bottomMargin = -inlineRow.getMeasuredHeight();
					}
					Utils.runOnUIThread(new RowAnimatingInserter(this, inlineRows, inlineId, parent, insertIndex));
				} else {
					// A page whose view is not a ViewGroup is passed whole to IndentedRowInserter.
					Utils.runOnUIThread(new IndentedRowInserter(this, view, inlineId, inlinePage, parent, insertIndex));
				}
				// Marks the row as expanded, so the next click on it takes the collapse branch at
				// the top.
				row.setHasChildren(true);
				return;
			}
			// This mode replaces the page: the new frame is pushed and PageSwitcher runs on the UI
			// thread, without the scroll saving and animations set up below.
			if (CryptoHelper.decrypt("")
					.equals(action.get(CommonStrings.decode("")))) {
				pushState(target, options);
				Utils.runOnUIThread(new PageSwitcher(this));
				return;
			}
		}
		if (target != null) {
			try {
				// Two reserved target values mean go back through clearContent; any other value is
				// a page name to push.
				if (!CryptoHelper.decrypt("").equals(target) && !CommonStrings.decode("").equals(target)) {
					// Stores the scroll offset of the page being left in its index field before
					// the new page is pushed.
					if (!history.isEmpty() && container.getChildAt(0) instanceof ScrollView) {
						history.peek().index = ((ScrollView) container.getChildAt(0)).getScrollY();
					}
					pushState(target, options);
					// The cast holds for containers from the constructors and createAnimator. A
					// view passed to setContainer must also be a ViewAnimator.
					ViewAnimator vAnim = (ViewAnimator) container;
					// Forward animations here; clearContent sets the matching backward ones.
					vAnim.setInAnimation(container.getContext(), R.anim.next_view_in);
					vAnim.setOutAnimation(container.getContext(), R.anim.next_view_out);
					refresh();
					return;
				}
				clearContent();
				return;
			} catch (OperationApplicationException e) {
				Utils.handleException(container.getContext(), e);
				return;
			} catch (Exception e) {
				Utils.handleException(container.getContext(), e);
				return;
			}
		}
	}

	/**
	 * Pushes a page built from an inline configuration object instead of a page name. The config
	 * constructor uses it.
	 */
	protected void pushFrame(JSONObject config, JSONObject options) throws Exception {
		ContentPage newFrame = new ContentPage(container.getContext(), config);
		newFrame.options = options;
		history.push(newFrame);
	}

	/**
	 * Puts the start page on history without loading it, so refresh must be called to build and
	 * show it. Also resets sessionOwner and sets the global login flag.
	 */
	public ContentNavigator(ViewAnimator container, String startPage, JSONObject options, boolean loggedIn) throws Exception {
		this.container = container;
		this.startPage = startPage;
		pushState(startPage, options);
		sessionOwner = null;
		this.loggedIn = loggedIn;
		Utils.isLogin = loggedIn;
		activeNavigator = this;
	}

	/**
	 * Same as the page-name constructor, but the first page comes from a configuration object.
	 */
	public ContentNavigator(ViewAnimator container, JSONObject config, JSONObject options, boolean loggedIn) throws Exception {
		this.container = container;
		pushFrame(config, options);
		sessionOwner = null;
		this.loggedIn = loggedIn;
		Utils.isLogin = loggedIn;
		activeNavigator = this;
	}

	/**
	 * Replaces the shared renderer map for all navigators, including after the defaults were
	 * installed.
	 */
	public static void setComponentTypes(Map<String, TypeRenderer> types) {
		componentTypes = types;
	}

	/**
	 * Unlike the other constructors, leaves sessionOwner and Utils.isLogin unchanged, and loggedIn
	 * stays false.
	 */
	public ContentNavigator(ViewAnimator container, String startPage, JSONObject options) throws Exception {
		this.container = container;
		this.startPage = startPage;
		pushState(startPage, options);
		activeNavigator = this;
	}

	/**
	 * The parameter shadows the startPage field; it is only the name of the page being pushed.
	 */
	private void pushState(String startPage, JSONObject options) throws Exception {
		ContentPage newFrame = new ContentPage(container.getContext(), startPage);
		newFrame.options = options;
		history.push(newFrame);
	}

	/**
	 * Return specific type of container on the basis of name.
	 * 
	 * @param name
	 * 		name of container as String 
	 * @return TypeRenderer instance for specific type of container
	 * @throws Exception
	 * 			if container not found
	 */
	public TypeRenderer getComponentType(String name) throws Exception {
		// The defaults are installed on first use only when no map was set: a TableRenderer and a
		// ContentTypeRegistry.
		if (componentTypes == null) {
			componentTypes = new HashMap<String, TypeRenderer>(2);
			componentTypes.put(CryptoHelper.decrypt(""), new TableRenderer());
			componentTypes.put("", new ContentTypeRegistry());
		}
		TypeRenderer type = componentTypes.get(name);
		if (type == null) {
			// An unknown name fails with an exception whose message ends with that name.
			throw new Exception(CommonStrings.decode("") + name);
		}
		return type;
	}

	/**
	 * The animator fills its parent in both directions.
	 */
	public static ViewAnimator createAnimator(Context context) {
		ViewAnimator vAnim = new ViewAnimator(context);
		vAnim.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return vAnim;
	}

	/**
	 * Same lazy pattern as getComponentType, with a single default ButtonViewFactory. Unknown
	 * names throw.
	 */
	public ViewBuilder getContainerType(String name) throws Exception {
		if (containerTypes == null) {
			containerTypes = new HashMap<String, ViewBuilder>(1);
			containerTypes.put(CryptoHelper.decrypt(""), new ButtonViewFactory());
		}
		ViewBuilder type = containerTypes.get(name);
		if (type == null) {
			throw new Exception(CommonStrings.decode("") + name);
		}
		return type;
	}

	/**
	 * Swaps in a fresh, empty animator; the existing pages' views are not reattached here.
	 */
	public void resetContainer(Context context) {
		container = createAnimator(context);
	}

	public void setConfirmOnExit(boolean value) {
		confirmOnExit = value;
	}

	public void setContainer(ViewGroup view) {
		container = view;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public int getHistorySize() {
		return history.size();
	}

	public static void setContainerTypes(Map<String, ViewBuilder> types) {
		containerTypes = types;
	}

	/**
	 * Convenience constructor that builds its own animator from the context.
	 */
	public ContentNavigator(Context context, String startPage, JSONObject options, boolean loggedIn) throws Exception {
		this(createAnimator(context), startPage, options, loggedIn);
	}

	@Override
	public void clearContent() {
		try {
			// At the root page with confirmOnExit set: without a session the activity finishes;
			// with one, pendingOwner is cleared and the app logs out.
			if (history.size() <= 1 && confirmOnExit) {
				if (Utils.sessionId == null) {
					((Activity) container.getContext()).finish();
					return;
				}
				pendingOwner = null;
				Utils.logoutApplication(container.getContext(), true, true, true);
				return;
			}
			ContentPage currFrame = history.peek();
			ViewAnimator vAnim = (ViewAnimator) container;
			vAnim.setInAnimation(container.getContext(), R.anim.prev_view_in);
			vAnim.setOutAnimation(container.getContext(), R.anim.prev_view_out);
			// A disposed top page is not popped. setButtonsEnabled(true, ...) instead asks the
			// user to confirm leaving it.
			if (currFrame.disposed) {
				setButtonsEnabled(true, true);
				return;
			}
			ContentPage popped = history.pop();
			// If the popped page was the top anchor, the anchor is dropped too, so popTo never
			// looks for a page that is gone.
			if (!anchorStack.isEmpty() && anchorStack.peek() == popped) {
				anchorStack.pop();
			}
			// Reached only when confirmOnExit is false, because with it true a single page takes
			// the branch above.
			if (history.size() == 0) {
				((Activity) container.getContext()).finish();
				return;
			}
			refresh();
			return;
		} catch (Exception e) {
			Utils.handleException(container.getContext(), e);
			return;
		}
	}

	@Override
	public void refresh() throws Exception {
		Context context = container.getContext();
		ContentPage topPage = history.peek();
		Utils.hideSoftInput((Activity) context);
		topPage.init(context);
		try {
			// Data processing and updater handling run once per page, until loading is cleared
			// again, for example by a service reply in performAction.
			if (!topPage.loading) {
				JSONObject extras;
				if (topPage.config.has(CommonStrings.decode(""))) {
					extras = Utils.processContentData(context, topPage.config, topPage.options);
				} else {
					extras = null;
				}
				topPage.extras = extras;
				if (extras != null) {
					// The navigator itself is stored in the extras that renderers receive.
					extras.put(CryptoHelper.decrypt(""), this);
				}
				String updater = topPage.config.optString(CommonStrings.decode(""), null);
				if (updater != null) {
					// One updater value makes the page an anchor for popTo.
					if (CryptoHelper.decrypt("").equals(updater)) {
						anchorStack.push(topPage);
					} else if (CommonStrings.decode("").equals(updater)) {
						// another session is active: the user has to confirm switching
						if (sessionOwner != null && sessionOwner != this || sessionOwner != pendingOwner) {
							// A pending owner is promoted before the user is asked.
							if (pendingOwner != null) {
								sessionOwner = pendingOwner;
							}
							// Waiting for the dialog on the main thread would block the dialog
							// itself, so there the method fails with an exception instead.
							if (Looper.myLooper() == Looper.getMainLooper()) {
								throw new Exception(CryptoHelper.decrypt(""));
							}
							// ConfirmDialogRunnable fills result[0]. Nothing here notifies
							// dialogLock, so the wait ends only when the code answering the dialog
							// does.
							boolean[] result = new boolean[1];
							Utils.runOnUIThread(new ConfirmDialogRunnable(this, context, result));
							dialogLock = sessionOwner;
							synchronized (dialogLock) {
								dialogLock.wait();
							}
							// If the switch is declined, loading stays false and no view is built
							// for the page.
							if (!result[0]) {
								return;
							}
						}
						// First claim of a session: the page is marked disposed so clearContent
						// asks before leaving it, and this navigator becomes both owner and
						// pending owner.
						if (sessionOwner == null) {
							topPage.disposed = true;
							sessionOwner = this;
							pendingOwner = this;
						}
					} else if (CommonStrings.decode("").equals(updater)) {
						// This value unwinds history without refreshing and then pushes the page
						// back on top, so it replaces the pages it unwound.
						popTo(false);
						history.push(topPage);
					}
				}
				topPage.loading = true;
			}
			// The view is rebuilt when it is absent, when the page is marked cached, or when the
			// config has a reload key.
			if (topPage.view == null) {
				loadPageContent(topPage, null);
			} else if (topPage.cached) {
				loadPageContent(topPage, null);
			} else if (topPage.config.has(CryptoHelper.decrypt(""))) {
				loadPageContent(topPage, null);
			}
		} catch (Exception err) {
			// On failure the page is removed, and the page below is refreshed if its view is
			// missing or detached. The original error is still thrown.
			history.pop();
			if (!history.isEmpty()) {
				ContentPage prevPage = history.peek();
				if (prevPage.view == null || prevPage.view.getParent() == null) {
					refresh();
				}
			}
			throw err;
		}
		// A builder that produced no view leaves the page off history when another page is below
		// it. A lone page stays.
		if (topPage.view == null) {
			if (history.size() > 1) {
				history.pop();
				ContentPage prevPage = history.peek();
				if (prevPage.view == null || prevPage.view.getParent() == null) {
					refresh();
				}
			}
			return;
		}
		// The view switch runs on the UI thread and this thread waits until it finishes.
		Utils.runOnUIThreadAndWaitForResult(new ViewSwitchTask(this, topPage));
	}

	/**
	 * Ends the session by clearing both owners, then unwinds history. With restack set and the
	 * container attached, it refreshes the new top page and reports errors instead of throwing
	 * them.
	 */
	final void popTo(boolean restack) {
		ContentPage anchorFrame = null;
		sessionOwner = null;
		pendingOwner = null;
		if (!anchorStack.isEmpty()) {
			anchorFrame = anchorStack.peek();
		}
		if (anchorFrame != null) {
			// Precondition: the anchor is still on history, which clearContent maintains by
			// dropping an anchor when its page is popped.
			while (history.peek() != anchorFrame) {
				history.pop();
			}
		} else {
			ContentPage peekFrame = history.peek();
			if (peekFrame.disposed) {
				history.pop();
			} else {
				// Pops until one page remains or the page just popped was disposed. For example,
				// history A, X, B(disposed), C becomes A, X.
				for (; history.size() > 1 && !peekFrame.disposed; peekFrame = history.pop()) {}
			}
		}
		if (restack && container.getParent() != null) {
			try {
				refresh();
				return;
			} catch (Exception e) {
				Utils.handleException(container.getContext(), e);
				return;
			}
		}
	}

	@Override
	public void setButtonsEnabled(boolean enabled, boolean visible) {
		if (enabled) {
			new AlertDialog.Builder(container.getContext())
					.setMessage(Local.getString(CryptoHelper.decrypt("")))
					.setPositiveButton(R.string.yes, new DialogConfirmListener(this))
					.setNeutralButton(R.string.no, null)
					.show();
			return;
		}
		popTo(true);
	}

	protected void updateBanner(ContentPage topPage) throws Exception {
		// The container's context must be the activity that holds the banner views, because every
		// lookup here casts it to Activity.
		ImageView topBannerImage = (ImageView) ((Activity) container.getContext()).findViewById(R.id.topBannerImage);
		if (topPage.bannerImage != null) {
			topBannerImage.setVisibility(View.VISIBLE);
			topBannerImage.setImageBitmap(topPage.bannerImage);
		} else {
			topBannerImage.setVisibility(View.GONE);
		}

		TextView topBannerText = (TextView) ((Activity) container.getContext()).findViewById(R.id.topBannerText);
		if (topPage.title != null && topPage.title.length() > 0) {
			// The resolved, localized title is stored back in the page, so a later call starts
			// from that text instead of the configured one.
			topPage.title = "" + Utils.getReferenceObject(topPage.options, topPage.title);
			topPage.title = Local.getString(topPage.title);
			topBannerText.setText(topPage.title);
			topBannerText.setVisibility(View.VISIBLE);
		} else {
			topBannerText.setVisibility(View.GONE);
		}

		// skinning is applied only before login
		if (!loggedIn) {
			// Theme drawables are applied only before login. One page source gets the full skin;
			// other pages get font styling and a background.
			if (topPage.source.equals(CommonStrings.decode(""))) {
				LinearLayout mainLayout = (LinearLayout) ((Activity) container.getContext()).findViewById(R.id.mainLayout);
				if (mainLayout != null) {
					mainLayout.setBackgroundDrawable(ThemeStyles.getImageDrawable(container.getContext()));
					View topLogo = ((Activity) container.getContext()).findViewById(R.id.topLogo);
					Drawable d = ThemeStyles.getIconDrawable(container.getContext());
					View topBanner = mainLayout.findViewById(R.id.topBanner);
					Drawable bannerDrawable = ThemeStyles.getScaledImageDrawable(container.getContext());
					Drawable gradientDrawable = ThemeStyles.getGradientDrawable(container.getContext());
					// With an icon, the logo is shown left-aligned over the gradient and the
					// method returns. The banner drawable is used only when there is no icon.
					if (d != null) {
						topLogo.setBackgroundDrawable(d);
						topLogo.setVisibility(View.VISIBLE);
						topBanner.setBackgroundDrawable(gradientDrawable);
						LinearLayout topBannerLinear = (LinearLayout) topBanner;
						topBannerLinear.setGravity(Gravity.LEFT);
						topBannerLinear.setPadding(UiDrawables.smallPadding, mainLayout.getPaddingTop(), mainLayout.getPaddingRight(), mainLayout.getPaddingBottom());
						return;
					}
					// A scaled banner replaces the logo, banner image and title entirely.
					if (bannerDrawable != null) {
						topLogo.setVisibility(View.GONE);
						topBanner.setBackgroundDrawable(bannerDrawable);
						topBannerImage.setVisibility(View.GONE);
						topBannerText.setVisibility(View.GONE);
						return;
					}
				}
			} else {
				LinearLayout mainLayout = (LinearLayout) ((Activity) container.getContext()).findViewById(R.id.mainLayout);
				if (mainLayout != null) {
					// A theme font, if present, styles the title before the backgrounds are
					// applied.
					TextStyle style = ThemeStyles.getFont(container.getContext());
					if (style != null) {
						TextView titleTextView = (TextView) mainLayout.findViewById(R.id.topBannerText);
						titleTextView.setTextColor(style.getTextColor());
						titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getCaptionSize());
						titleTextView.setTypeface(style.getTypeface());
					}
					mainLayout.setBackgroundDrawable(ThemeStyles.getImageDrawable(container.getContext()));
					View topLogo = mainLayout.findViewById(R.id.topLogo);
					Drawable iconDrawable = ThemeStyles.getIconDrawable(container.getContext());
					View topBanner = mainLayout.findViewById(R.id.topBanner);
					Drawable gradientDrawable = ThemeStyles.getGradientDrawable(container.getContext());
					// The gradient is used with or without an icon. Only the icon case also moves
					// the banner content to the left.
					if (iconDrawable != null) {
						topLogo.setBackgroundDrawable(iconDrawable);
						topLogo.setVisibility(View.VISIBLE);
						LinearLayout topBannerLinear = (LinearLayout) topBanner;
						topBannerLinear.setGravity(Gravity.LEFT);
						topBannerLinear.setPadding(UiDrawables.smallPadding, mainLayout.getPaddingTop(), mainLayout.getPaddingRight(), mainLayout.getPaddingBottom());
						if (gradientDrawable != null) {
							topBanner.setBackgroundDrawable(gradientDrawable);
							return;
						}
					} else if (gradientDrawable != null) {
						topLogo.setVisibility(View.GONE);
						topBanner.setBackgroundDrawable(gradientDrawable);
					}
				}
			}
		}
	}

	@Override
	public boolean canGoBack() {
		return sessionOwner != null;
	}

	/**
	 * Builds a tab page: a strip of one view per item, from the container type named by the theme,
	 * with the first item's content below it.
	 */
	protected void buildListContent(ContentPage topPage, String data) throws Exception {
		LinearLayout content = new LinearLayout(container.getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		JSONArray items = topPage.config.optJSONArray(CryptoHelper.decrypt(""));
		if (items != null && items.length() > 0) {
			boolean isContained = false;
			String containerTypeName = "";
			// Without the theme entry the type name stays empty and the strip gets outer margins.
			if (ThemeStyles.themeJson.has(CommonStrings.decode(""))) {
				JSONObject jsonObj = ThemeStyles.themeJson.optJSONObject(CryptoHelper.decrypt(""));
				containerTypeName = jsonObj.optString(CommonStrings.decode(""));
				if (jsonObj.has(CryptoHelper.decrypt(""))) {
					isContained = jsonObj.optBoolean(CommonStrings.decode(""));
				}
			}
			LinearLayout tabLayout = new LinearLayout(container.getContext());
			LayoutParams tlPrms = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			if (!isContained) {
				tlPrms.setMargins(UiDrawables.smallPadding, UiDrawables.smallPadding, UiDrawables.smallPadding, UiDrawables.smallPadding);
				tabLayout.setLayoutParams(tlPrms);
			}
			tabLayout.setPadding(UiDrawables.smallPadding, UiDrawables.smallPadding, UiDrawables.smallPadding, UiDrawables.smallPadding);
			tabLayout.setBackgroundDrawable(ThemeStyles.getStrokedGradient(container.getContext(), false));
			List<View> allLayouts = new ArrayList<View>();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				// Every tab has width 0 and the same weight, so the tabs split the strip evenly;
				// four items get a quarter each.
				LayoutParams tdPrms = new LayoutParams(0, LayoutParams.FILL_PARENT, 0.1f);
				tdPrms.gravity = Gravity.CENTER_VERTICAL;
				View childView = getContainerType(containerTypeName).createView(tabLayout, item, topPage.extras, i, items.length());
				childView.setLayoutParams(tdPrms);
				// Each listener shares allLayouts and content. The loop keeps adding to
				// allLayouts, so it holds every tab by the time a click happens.
				childView.setOnClickListener(new TabClickListener(this, items, allLayouts, content));
				allLayouts.add(childView);
				if (childView != null && childView.getParent() == null) {
					tabLayout.addView(childView);
				}
			}
			content.addView(tabLayout);
			try {
				// Every tab starts unselected, and then only the first is marked pressed,
				// focusable and selected.
				for (int i = 0; i < items.length(); i++) {
					allLayouts.get(i).setPressed(false);
					allLayouts.get(i).setFocusable(false);
					allLayouts.get(i).setSelected(false);
					JSONObject item = items.getJSONObject(i);
					// the first tab is shown initially
					if (i == 0) {
						LinearLayout ll = new LinearLayout(container.getContext());
						ll.setOrientation(LinearLayout.VERTICAL);
						ll.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
						if (content.getChildCount() == 2) {
							content.removeViewAt(content.getChildCount());
						}
						// The first tab's content is a nested navigator, built as a
						// SimpleContentView and replaced by a TopBannerContentView on tablets. It
						// is refreshed right away on this thread.
						activeContent = new SimpleContentView(
								container.getContext(), item.optString(CryptoHelper.decrypt("")), item.optJSONObject(CommonStrings.decode("")),
								isLoggedIn());
						if (UiDrawables.isTablet()) {
							activeContent = new TopBannerContentView(
									container.getContext(), item.optString(CryptoHelper.decrypt("")), item.optJSONObject(CommonStrings.decode("")),
									isLoggedIn());
						}
						activeContent.refresh();
						allLayouts.get(i).setPressed(true);
						allLayouts.get(i).setFocusable(true);
						allLayouts.get(i).setSelected(true);
						ll.addView(activeContent.getContainer());
						content.addView(ll);
					}
				}
			} catch (Exception ex) {
				// A failure while building the first tab is printed and swallowed, so the page
				// still shows the tab strip.
				ex.printStackTrace();
			}
		}
		// Assigned even when there are no items, which leaves an empty vertical layout as the page
		// view.
		topPage.view = content;
	}

	/**
	 * Builds a full-width button. Two roles get a default label and a listener (submit and reset);
	 * a button with any other role gets no listener.
	 */
	private View createButton(JSONObject item, int index) throws JSONException {
		LinearLayout.LayoutParams lp;
		Button button;
		Context context = container.getContext();
		View.OnClickListener listener = null;
		String btnRole = item.getString(CryptoHelper.decrypt(""));
		button = new Button(context);
		ThemeStyles.applyButtonBackground(context, button);
		if (item.has(CommonStrings.decode("")))
			button.setText(Local.getString(item.getString(CryptoHelper.decrypt(""))));
		if (CommonStrings.decode("").equals(btnRole)) {
			if (button.getText() == null || button.getText().length() == 0) {
				button.setText(context.getString(R.string.submit));
			}
			listener = new FormSubmitClickListener(this, context, item);
		} else if (CryptoHelper.decrypt("").equals(btnRole)) {
			if (button.getText() == null || button.getText().length() == 0) {
				button.setText(context.getString(R.string.reset));
			}
			listener = new FormResetListener(this, context);
		}
		if (listener != null) button.setOnClickListener(listener);
		lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		// The first button has a larger top gap, separating the button group from the content
		// above it.
		if (index == 0)
			lp.topMargin = UiDrawables.dipToPixels(30.0F);
		else
			lp.topMargin = UiDrawables.smallPadding;

		lp.leftMargin = UiDrawables.dipToPixels(40.0F);

		lp.rightMargin = UiDrawables.dipToPixels(40.0F);

		button.setLayoutParams(lp);
		button.setPadding(0, UiDrawables.largePadding, 0, UiDrawables.largePadding);
		return button;
	}

	/**
	 * Builds a vertical page of items, each rendered by the component type the item names,
	 * followed by the header buttons.
	 */
	protected void buildDefaultContent(ContentPage topPage, String data) throws Exception {
		LinearLayout content = new LinearLayout(container.getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// the type name of the first load is remembered for later loads
		String typeStr = null;
		// With null data, the type name the page configures is stored in defaultTypeName. With
		// data, that stored name is used unless the page configures its own.
		if (data == null) {
			if (topPage.config.has(CryptoHelper.decrypt(""))) {
				typeStr = this.defaultTypeName = topPage.config.optString(CommonStrings.decode(""));
			}
		} else {
			typeStr = this.defaultTypeName;
			if (topPage.config.has(CryptoHelper.decrypt(""))) {
				typeStr = topPage.config.optString(CommonStrings.decode(""));
			}
		}

		JSONObject typeConfig = topPage.config.optJSONObject(CryptoHelper.decrypt(""));
		JSONArray items = topPage.config.optJSONArray(CommonStrings.decode(""));
		if (items != null && items.length() > 0) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				LinearLayout itemLayout = new LinearLayout(container.getContext());
				itemLayout.setPadding(UiDrawables.smallPadding, UiDrawables.smallPadding, UiDrawables.smallPadding, 0);

				// A flag on the item removes all its padding.
				if (item.optBoolean(CryptoHelper.decrypt(""), false))
					itemLayout.setPadding(0, 0, 0, 0);

				itemLayout.setOrientation(LinearLayout.VERTICAL);
				itemLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				// An unknown component type throws from getComponentType and aborts the whole
				// page.
				TypeRenderer typeR = getComponentType(item.optString(CommonStrings.decode("")));
				View childView = typeR.renderView(itemLayout, typeStr, item, typeConfig, topPage.extras);
				// A renderer may attach the view itself, so the view is added only if it has no
				// parent yet.
				if (childView != null && childView.getParent() == null) {
					itemLayout.addView(childView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				}
				content.addView(itemLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
		JSONArray headerButtons = topPage.config.optJSONArray(CryptoHelper.decrypt(""));
		JSONArray footerButtons = topPage.config.optJSONArray(CommonStrings.decode(""));
		addButtons(content, headerButtons, false);
		addButtons(content, footerButtons, true);
		topPage.view = content;
	}

	/**
	 * Merges processed data into the page extras, then dispatches on content type. When called
	 * from refresh, loading is already true, so the refresh branch runs.
	 */
	final void loadPageContent(ContentPage topPage, String data) throws Exception {
		boolean loading = topPage.loading;
		JSONObject extras = null;
		// First load: the processed data and the navigator are merged into the extras, which are
		// created if missing. Existing keys are overwritten.
		if (!loading) {
			if (topPage.config.has(CryptoHelper.decrypt(""))) {
				extras = Utils.processContentData(container.getContext(), topPage.config, topPage.options);
			}
			if (extras != null) {
				extras.put(CommonStrings.decode(""), this);
				if (topPage.extras == null) {
					topPage.extras = new JSONObject();
				}
				Enumeration e = extras.keys();
				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					topPage.extras.put(key, extras.get(key));
				}
			}
		} else if (topPage.config.has(CryptoHelper.decrypt(""))) {
			// Reload: refreshed data is merged only when the config has both keys. Precondition:
			// topPage.extras was set by an earlier load.
			if (topPage.config.has(CommonStrings.decode(""))) {
				extras = Utils.processContentDataRefresh(container.getContext(), topPage.config, topPage.options);
			}
			if (extras != null) {
				Enumeration e = extras.keys();
				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					topPage.extras.put(key, extras.get(key));
				}
			}
		}
		// Three content type values select the view, web and list builders; any other value,
		// including a missing one, falls to default content.
		String contentType = topPage.config.optString(CryptoHelper.decrypt(""));
		try {
			if (CommonStrings.decode("").equals(contentType)) {
				loadViewContent(topPage);
				return;
			}
			if (CryptoHelper.decrypt("").equals(contentType)) {
				loadWebContent(topPage);
				return;
			}
			if (CommonStrings.decode("").equals(contentType)) {
				buildListContent(topPage, data);
				return;
			}
			buildDefaultContent(topPage, data);
			return;
		} catch (Exception e) {
			// The failure is rewrapped with its full stack trace as the message and the original
			// exception as the cause.
			StringWriter buffer = new StringWriter();
			e.printStackTrace(new PrintWriter(buffer));
			throw new Exception(buffer.toString(), e);
		}
	}

	/**
	 * Creates a WebView on the UI thread and loads it either straight from a prefixed URL or with
	 * HTML fetched by posting a JSON body.
	 */
	private void loadWebContent(ContentPage topPage) throws Exception {
		JSONObject content = topPage.config.getJSONObject(CryptoHelper.decrypt(""));
		String httpMethod = content.getString(CommonStrings.decode(""));
		// The app's versionName from the package manager goes into the posted body.
		String version = container.getContext().getPackageManager().getPackageInfo(container.getContext().getPackageName(), 0).versionName;
		JSONObject jobj = new JSONObject();
		jobj.put(CryptoHelper.decrypt(""), CommonStrings.decode(""));
		jobj.put(CryptoHelper.decrypt(""), Utils.getConfig(CommonStrings.decode("")));
		jobj.put(CryptoHelper.decrypt(""), Utils.getConfig(CommonStrings.decode("")));
		jobj.put(CryptoHelper.decrypt(""), version);

		String url;
		// The URL is either a localized fixed string or text built from an item against the page
		// extras.
		if (content.has(CommonStrings.decode("")))
			url = Local.getString(content.getString(CryptoHelper.decrypt("")));
		else
			url = ItemParser.parseItemText(content.getJSONObject(CommonStrings.decode("")), topPage.extras);

		Activity activity = (Activity) container.getContext();
		WebView webView = (WebView) Utils.runOnUIThreadAndWaitForResult(new WebViewCreator(this));

		// One method value loads the prefixed URL directly; any other value posts the body first.
		if (CryptoHelper.decrypt("").equals(httpMethod)) {
			url = new StringBuilder()
					.insert(0, CommonStrings.decode(""))
					.append(url).toString();
			Utils.runOnUIThread(new UrlLoader(this, webView, url));
		} else {
			try {
				String html = Utils.postHttpBody(container.getContext(), jobj, url);
				Utils.runOnUIThread(new WebViewDataLoader(this, webView, url, html));
			} catch (Exception e) {
				// If the post fails, the WebView loads the URL itself instead.
				Utils.runOnUIThread(new WebViewUrlLoader(this, webView, url));
			}
		}
		topPage.view = webView;
	}

	/**
	 * The index passed to createButton gives the first button its larger top margin.
	 */
	private void addButtons(LinearLayout content, JSONArray buttons, boolean isFooter) throws JSONException {
		if (buttons != null && buttons.length() > 0) {
			for (int i = 0; i < buttons.length(); i++) {
				View button = createButton(buttons.getJSONObject(i), i);
				// footer buttons are not shown
				if (isFooter) button = null;
				if (button != null) {
					content.addView(button);
				}
			}
		}
	}

	private void loadViewContent(ContentPage topPage) throws Exception {
		// The native menu view is built on the UI thread while this thread waits for it.
		topPage.view = (View) Utils.runOnUIThreadAndWaitForResult(new NativeMenuTask(this, topPage));
	}

	@Override
	public Stack<ContentPage> getHistory() {
		return history;
	}

	@Override
	public boolean isBanner() {
		return false;
	}
}
