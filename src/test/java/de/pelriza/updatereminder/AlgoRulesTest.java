/*
 * Each test drives an algorithm through repeated calls and records '+' when it reports the dialog
 * as showable and '-' when it does not, so the expected string is the show pattern call by call.
 * calls builds a fresh instance for every call, so any counting an algorithm does has to persist
 * outside the object, through the Robolectric application context.
 */
package de.pelriza.updatereminder;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Supplier;

import de.pelriza.updatereminder.algo.DoubleGapAlgo;
import de.pelriza.updatereminder.algo.IAlgo;
import de.pelriza.updatereminder.algo.NoGapAlgo;
import de.pelriza.updatereminder.algo.RegularAlgo;
import de.pelriza.updatereminder.util.PrefsTool;

/**
 * The algorithms' rules, each call with a new algorithm as UpdateReminder.process builds one.
 */
@RunWith(RobolectricTestRunner.class)
public class AlgoRulesTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void noGapShowsOnEveryCall() {
        assertEquals("+++", calls(() -> new NoGapAlgo(), 3));
    }

    @Test
    public void regularShowsOnEveryGapthCall() {
        // Gap 3: shown on calls 3 and 6.
        assertEquals("--+--+", calls(() -> new RegularAlgo(mContext, 3), 6));
    }

    @Test
    public void doubleGapDoublesTheGapAfterEachShow() {
        // Gap 2: shown on call 2, then the gap doubles to 4 (call 6), then to 8 (call 14).
        assertEquals("-+---+-------+", calls(() -> new DoubleGapAlgo(mContext, 2), 14));
    }

    @Test
    public void prefsToolReadsMissingKeyAsZero() {
        assertEquals(0, PrefsTool.getInteger(mContext, "latest_version"));
    }

    private String calls(Supplier<IAlgo> algo, int count) {
        StringBuilder shown = new StringBuilder();
        // The Supplier creates a new algorithm on each pass.
        for (int i = 0; i < count; i++)
            shown.append(algo.get().isDialogShowable() ? '+' : '-');
        return shown.toString();
    }
}
