/*
 * Tests the hourly reminder. Building MainActivity schedules a repeating alarm. openAndFire sends
 * its PendingIntent the given number of times and idles after each send, so AlarmReciever posts
 * notification id 1, which shown reads. Active learn words are shown in turn, skipping inactive
 * ones and wrapping back to the start.
 */
package com.solnerex.toeicungdung;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** The hourly reminder AlarmReciever, scheduled by MainActivity (J18). */
public class ReminderTest extends AppTestBase {
    /**
     * JUnit makes a new instance for each test, so these fields follow that test's application.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Opens the dictionary and fires the reminder it schedules, as the alarm service would. */
    private ShadowAlarmManager.ScheduledAlarm openAndFire(int times) throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        for (int i = 0; i < times; i++) {
            // Sending the alarm's operation delivers the broadcast that the alarm service would
            // deliver.
            alarm.operation.send();
            idle();
        }
        return alarm;
    }

    private String shown(String field) {
        return notifications.getNotification(1).extras.getString(field);
    }

    @Test
    public void reminderShowsTheNextActiveLearnWordEachHour() throws Exception {
        activeLearnWords("cat");
        // dog is added inactive between the two active words and never appears.
        MyDatabaseHelper.getInstance(app).addLearn(new Learn(MyDatabaseHelper.getInstance(app).searchWordex("dog"), false));
        activeLearnWords("book");
        ShadowAlarmManager.ScheduledAlarm alarm = openAndFire(1);
        // The alarm repeats every INTERVAL_HOUR.
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        assertEquals("cat", shown(Notification.EXTRA_TITLE));
        assertEquals("con mèo", shown(Notification.EXTRA_TEXT));
        alarm.operation.send();
        idle();
        assertEquals("book", shown(Notification.EXTRA_TITLE));
        assertEquals("quyển sách|đặt trước", shown(Notification.EXTRA_TEXT));
        // After book, the third firing wraps back to cat.
        alarm.operation.send();
        idle();
        assertEquals("cat", shown(Notification.EXTRA_TITLE));
    }

    @Test
    public void noReminderWithoutAnActiveWord() throws Exception {
        // With an empty learn list, two firings post nothing.
        openAndFire(2);
        assertEquals(0, notifications.size());
    }
}
