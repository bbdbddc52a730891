/*
 * Clears stored metrics, records five test actions with random paths through the application and
 * pushes metrics to the service. The single test always returns PASS, so only the log shows what
 * happened.
 */
package com.selvovia.tenk.ui.example;

import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.store.MetricStore;
import com.selvovia.tenk.ui.example.ExampleActivity.ASSERT;
import com.selvovia.tenk.ws.MetricService;

import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class MetricsExample extends AbstractExample {
    private static final int COUNT = 5;
    
    public MetricsExample() {
        super(null);
    }
    
    public MetricsExample(AbstractExample nextInChain) {
        super(nextInChain);
    }
    
    @Override
    protected Set<ASSERT> doExamples() {
        Set<ASSERT> exitCodes = new HashSet<ExampleActivity.ASSERT>();

        exitCodes.add(TestMetrics());
        
        return exitCodes;
    }
    
    private ASSERT TestMetrics() {
        logProgress("Testing posting " + COUNT + " metrics...");
        
        MetricStore.instance().deleteAll(TenkApplication.instance());
        
        // Seeded with the current time in milliseconds; nextInt may be negative, giving paths such
        // as "/test/-42".
        Random generator = new Random(new Date().getTime());
        for(int i = 0; i < COUNT; i++)
            TenkApplication.instance().trackAction("/test/" + generator.nextInt());
        
        MetricService.pushMetrics();
        
        logProgress("  Posted " + COUNT + " metrics!");
        return ExampleActivity.ASSERT.PASS;
    }
}
