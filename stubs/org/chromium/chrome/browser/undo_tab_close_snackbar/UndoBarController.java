// Stand-in for the Chromium engine's org.chromium.chrome.browser.undo_tab_close_snackbar.UndoBarController: when
// tabs are closed with undo allowed, a snackbar offers to bring them back; taken, the closure is undone,
// gone without it (or replaced by the next one), the closure is committed.
package org.chromium.chrome.browser.undo_tab_close_snackbar;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelImpl;
import org.chromium.chrome.browser.tabmodel.TabModelObserver;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;
import org.chromium.chrome.browser.ui.messages.snackbar.Snackbar;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager;
import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager$SnackbarController;

import java.util.List;
import java.util.function.Supplier;

/**
 * Observes every tab model of the selector; when tabs await closing, it replaces its own snackbar
 * with an undo one carrying the model and the tabs, whose action cancels each tab's closure and
 * whose dismissal without action commits each.
 */
public class UndoBarController implements SnackbarManager$SnackbarController {
    public final Supplier<SnackbarManager> mSnackbarManager;

    public UndoBarController(TabModelSelector selector, Supplier<SnackbarManager> snackbarManager) {
        mSnackbarManager = snackbarManager;
        for (TabModel model : selector.getModels()) {
            model.addObserver(new TabModelObserver() {
                @Override
                public void onTabClosePending(List<Tab> tabs, boolean isAllTabs) {
                    SnackbarManager manager = mSnackbarManager.get();
                    if (manager == null) return;
                    manager.dismissSnackbars(UndoBarController.this);
                    String text = tabs.size() == 1 ? "Closed " + tabs.get(0).getTitle() : tabs.size() + " tabs closed";
                    manager.showSnackbar(Snackbar.make(text, UndoBarController.this, Snackbar.TYPE_ACTION, 0)
                            .setAction("Undo", new Object[] {model, tabs}));
                }
            });
        }
    }

    @Override
    public void onAction(Object actionData) {
        Object[] data = (Object[]) actionData;
        for (Object tab : (List<?>) data[1]) {
            ((TabModelImpl) data[0]).cancelTabClosure(((Tab) tab).getId());
        }
    }

    @Override
    public void onDismissNoAction(Object actionData) {
        Object[] data = (Object[]) actionData;
        for (Object tab : (List<?>) data[1]) {
            ((TabModelImpl) data[0]).commitTabClosure(((Tab) tab).getId());
        }
    }
}
