/*
 * Buffers events in memory and hands them to storage and upload. addLog posts message 1 to an
 * EventHandler, which appends to pendingLogs and either flushes at 10 events or schedules message
 * 0 thirty seconds later, resetting that timer on each new event. A flush writes the buffer to
 * EventDatabase and calls reissueLogEvent, which, in the main process with no upload in flight,
 * advances row states and sends all marked rows through EventSender; onSuccessRequest then marks
 * them uploaded.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class EventLogManager implements EventSender.SendCallback {
    private static EventLogManager logManager;
    private static EventHandler handler;
    private final long flushIntervalMs = 30 * 1000;
    private final long batchSize = 10;
    private ArrayList<EventLog> pendingLogs;
    private EventSender sender;
    private EventDatabase db;
    private Context context;


    private EventLogManager(Context context) {
        this.context = context;
        this.pendingLogs = new ArrayList<>();
        // The handler binds to the constructing thread's looper, so pendingLogs is only touched on
        // that thread.
        handler = new EventHandler(this);
        db = EventDatabase.getManager(context);
        sender = new EventSender(context);
        sender.setListener(this);
        // Construction already uploads rows left over from earlier runs.
        reissueLogEvent(context);
    }

    static class EventHandler extends Handler {

        SoftReference<EventLogManager> managerRef;


        EventHandler(final EventLogManager manager) {
            this.managerRef = new SoftReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (managerRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    managerRef.get().clearPending();
                    break;
                case 1:
                    EventLog eventLog = (EventLog) msg.obj;
                    managerRef.get().pendingLogs.add(eventLog);
                    // E.g. the tenth buffered event cancels the pending timer and flushes at once.
                    if (managerRef.get().pendingLogs.size() >= managerRef.get().batchSize) {
                        handler.removeMessages(0);
                        managerRef.get().clearPending();
                    } else {
                        // Each event below the limit restarts the 30-second timer, so a quiet
                        // period of 30 seconds flushes a partial batch.
                        handler.removeMessages(0);
                        handler.sendEmptyMessageDelayed(0, managerRef.get().flushIntervalMs);
                    }
                    break;
                default:
                    break;

            }
        }

    }

    private void sendBatch(ArrayList<EventLog> logs) {
        String logJson = LogJsonUtils.LogModelListToJson(logs);
        sender.sendLogOfHttp(logJson);
        // The list is emptied once its JSON has been built.
        logs.clear();
    }

    private void clearPending() {
        db.insertEvents(pendingLogs);
        pendingLogs.clear();
        reissueLogEvent(context);
    }

    protected static EventLogManager getManager(Context context) {
        if (null == logManager) {
            synchronized (EventLogManager.class) {
                if (null == logManager) {
                    logManager = new EventLogManager(context);
                }
            }
        }
        return logManager;
    }

    /**
     * Queues an event on the handler's thread; the queue is saved to event_data and sent when it
     * holds batchSize events or flushIntervalMs after the last one.
     */
    protected void addLog(EventLog eventLog) {
        handler.obtainMessage(1, eventLog).sendToTarget();
    }

    @Override
    public void onSuccessRequest() {
        db.updateSendSuccess();
    }

    @Override
    public void onErrorRequest() {

    }

    protected void reissueLogEvent(Context context) {
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        // true means an upload is in flight; skipping keeps its rows from being marked again or
        // sent twice.
        if (PrefsManager.getManager(context).getBoolean("key_is_send", false)) {
            return;
        }
        if (null == db) {
            db = EventDatabase.getManager(context);
        }
        // Old uploaded rows are deleted first, then saved rows are promoted; rows left in state
        // '2' by a failed upload are resent together with the new ones.
        db.deleteSendSuccessEvent();
        db.updateNeedSendData();
        ArrayList<EventLog> willSendLogList = db.queryWillSend();
        if (willSendLogList.size() > 0) {
            sendBatch(willSendLogList);
        }
    }
}
