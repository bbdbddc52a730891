package com.selvovia.tenk.ui.example;

import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Tip;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.TipStore;
import com.selvovia.tenk.ui.example.ExampleActivity.ASSERT;
import com.selvovia.tenk.ws.TipService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TipsExample extends AbstractExample {
    public TipsExample() {
        super(null);
    }

    public TipsExample(AbstractExample nextInChain) {
        super(nextInChain);
    }

    @Override
    protected Set<ASSERT> doExamples() {
        Set<ASSERT> exitCodes = new HashSet<ExampleActivity.ASSERT>();

        // The first call fetches tips and the second runs the same refresh against tips that are
        // already stored.
        exitCodes.add(TestRefreshTips("getting", "gotten"));
        exitCodes.add(TestRefreshTips("refreshing", "refreshed"));
        return exitCodes;
    }

    private ASSERT TestRefreshTips(String why, String done) {
        logProgress("Testing tips:  " + why + " tips...");
        User user = currentUser();
        if (user == null)
            return ExampleActivity.ASSERT.FAIL;
        TipService.refreshTips(user);
        logProgress("  " + done);

        // Needs the user's entries: the tips shown start at the first entry's day.
        List<Tip> tips = TipStore.instance().selectAllUntilToday(TenkApplication.instance(), user);
        logProgress("  There are this many tips until today: " + tips.size());
        return assertEquals(Boolean.TRUE, user.getLastTipsUpdateSucceeded(), "  tips refresh failed");
    }
}
