/* Replacement for the Mapbox Navigation SDK's RouteLegProgress (not served): where on one leg of
 * the route the user is, at the start of one of its steps. */
package com.mapbox.services.android.navigation.v5.routeprogress;

import com.mapbox.api.directions.v5.models.LegStep;
import com.mapbox.api.directions.v5.models.RouteLeg;

import java.util.List;

public class RouteLegProgress {

    private final RouteLeg routeLeg;
    private final int stepIndex;

    /** At the start of step stepIndex of the leg. */
    public RouteLegProgress(RouteLeg routeLeg, int stepIndex) {
        this.routeLeg = routeLeg;
        this.stepIndex = stepIndex;
    }

    public LegStep currentStep() {
        return routeLeg.steps().get(stepIndex);
    }

    /** The step after the current one; null on the last step. */
    public LegStep upComingStep() {
        List<LegStep> steps = routeLeg.steps();
        return stepIndex + 1 < steps.size() ? steps.get(stepIndex + 1) : null;
    }

    public RouteStepProgress currentStepProgress() {
        return new RouteStepProgress(currentStep().distance(), currentStep().duration());
    }

    /** Meters from here to the end of the leg: the current step and those after it. */
    public double distanceRemaining() {
        double sum = 0;
        for (LegStep step : routeLeg.steps().subList(stepIndex, routeLeg.steps().size())) {
            sum += step.distance();
        }
        return sum;
    }

    /** Seconds from here to the end of the leg. */
    public double durationRemaining() {
        double sum = 0;
        for (LegStep step : routeLeg.steps().subList(stepIndex, routeLeg.steps().size())) {
            sum += step.duration();
        }
        return sum;
    }
}
