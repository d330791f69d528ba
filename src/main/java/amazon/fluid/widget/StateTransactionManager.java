/*
 * Defers state changes for a container view. Additions and removals wait in queues until
 * updateStates runs, either from an UPDATE_MSG on the main-looper StateHandler or synchronously
 * from ensureStateTransactionsComplete during measure and layout. The container and anchoring
 * delegate are held weakly, so updates do nothing once either is gone. The container must also
 * implement StateContainer, since updateStates casts it.
 */
package amazon.fluid.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * @see StateContainer
 */
public final class StateTransactionManager {
    public final ArrayList<Object> mVirtualAppliedStates = new ArrayList<>();
    public final SparseArray<AbstractViewStatePresenter> mPresenters =
            new SparseArray<>();
    public final ArrayList<Object> mStatesToAdd = new ArrayList<>();
    /**
     * A set, so removing the same state twice queues it once, while additions keep their order and
     * can repeat.
     */
    public final HashSet<Object> mStatesToRemove = new HashSet<>();
    public final WeakReference<ViewGroup> mStateContainer;
    public final WeakReference<AnchoringDelegate> mAnchoringDelegate;
    /**
     * Bound to the main looper, so its messages run on the thread that
     * ensureStateTransactionsComplete requires.
     */
    public final StateHandler mUiHandler;

    public StateTransactionManager(final ViewGroup container, final AnchoringDelegate delegate,
                            final PresenterCachePolicy cachePolicy) {
        mAnchoringDelegate = new WeakReference<>(delegate);
        mUiHandler = new StateHandler(this);
        mStateContainer = new WeakReference<>(container);
    }

    public final void ensureStateTransactionsComplete() {
        // Called from any other thread, this throws IllegalStateException instead of updating.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The check and the removal happen under the handler's lock. The pending message is
            // dropped before the inline update, so the handler does not repeat the work later.
            synchronized (mUiHandler) {
                if (mUiHandler.hasMessages(MessageTypes.UPDATE_MSG)) {
                    mUiHandler.removeMessages(MessageTypes.UPDATE_MSG);
                    updateStates();
                }
            }
        } else {
            throw new IllegalStateException("ensureStateTransactionsComplete must be called "
                    + "from the UI thread");
        }
    }

    public final void updateStates() {
        if (!mStatesToAdd.isEmpty() || !mStatesToRemove.isEmpty()) {
            // Either weak reference may already be cleared; in that case the queues are left as
            // they are.
            AnchoringDelegate anchoringDelegate = mAnchoringDelegate.get();
            final StateContainer container = (StateContainer) mStateContainer.get();
            if (anchoringDelegate == null || container == null) {
                return;
            }
            // Lets the delegate prepare before queued changes are processed.
            anchoringDelegate.beginUpdate();

            // Queued entries can't be applied; any entry fails with a ClassCastException.
            Iterator removeIterator = mStatesToRemove.iterator();
            if (removeIterator.hasNext()) {
                throw StateTransactionManagerIteratorHelper.createClassCastException(removeIterator);
            }

            Iterator addIterator = mStatesToAdd.iterator();
            if (addIterator.hasNext()) {
                throw StateTransactionManagerIteratorHelper.createClassCastException(addIterator);
            }

            // The references are read again here; if either has been cleared, the method returns
            // before the queues are emptied.
            View view = mStateContainer.get();
            if (mAnchoringDelegate.get() == null || view == null) {
                return;
            }

            Iterator removedIterator = mStatesToRemove.iterator();
            if (removedIterator.hasNext()) {
                throw StateTransactionManagerIteratorHelper.createClassCastException(removedIterator);
            }

            Iterator appliedIterator = mVirtualAppliedStates.iterator();
            if (appliedIterator.hasNext()) {
                throw StateTransactionManagerIteratorHelper.createClassCastException(appliedIterator);
            }

            // Both queues are emptied only when this point is reached.
            mStatesToRemove.clear();
            mStatesToAdd.clear();
        }
    }

    /**
     * The what codes for StateHandler messages; getMessageName turns them into readable names.
     */
    private interface MessageTypes {
        int INVALIDATE_MSG = 0;
        int UPDATE_MSG = 1;
    }

    /**
     * Main-thread {@link Handler} that applies the pending state updates of its
     * {@link StateTransactionManager}.
     */
    public static final class StateHandler extends Handler {
        private final StateTransactionManager transactionManager;

        public StateHandler(StateTransactionManager invalidator) {
            super(Looper.getMainLooper());
            this.transactionManager = invalidator;
        }

        @Override
        public final void handleMessage(Message msg) {
            Object objPresenter;

            // INVALIDATE_MSG carries the presenter key as an Integer in obj; a missing or
            // non-Integer obj goes straight to the superclass handler.
            if (msg.what == MessageTypes.INVALIDATE_MSG && (objPresenter = msg.obj) != null
                    && objPresenter instanceof Integer) {
                Integer integer = (Integer) objPresenter;
                // SparseArray.get returns null when no presenter is stored under this key.
                AbstractViewStatePresenter presenter =
                        transactionManager.mPresenters.get(integer.intValue());

            } else if (msg.what == MessageTypes.UPDATE_MSG) {
                // UPDATE_MSG applies the queues on the main thread.
                transactionManager.updateStates();
            }

            super.handleMessage(msg);
        }

        @Override
        public final String getMessageName(Message message) {
            // Used when the Looper logs messages; unknown codes fall back to the Handler default
            // name.
            switch (message.what) {
                case MessageTypes.INVALIDATE_MSG:
                    return "INVALIDATE_MSG";
                case MessageTypes.UPDATE_MSG:
                    return "UPDATE_MSG";
            }

            return super.getMessageName(message);
        }
    }
}
