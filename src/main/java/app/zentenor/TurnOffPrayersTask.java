package app.zentenor;

import gg.normetro.client.plugins.fw.TaskDesc;

import javax.inject.Inject;

import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Turning off prayers", priority = Integer.MAX_VALUE, blocking = true)
public class TurnOffPrayersTask extends PrayerTask {

    @Inject
    public TurnOffPrayersTask(TaskContext context) {
        super(context, ExploreMode.OUTSIDE);
    }

    @Override
    public boolean execute() {
        if (!Prayers.anyActive()) {
            return false;
        }

        Prayers.disableAll();
        return true;
    }
}
