package app.zentenor;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.DepositBox;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
        name = "Depositing",
        priority = 25,
        blocking = true
)
public class DepositTask extends PrayerTask
{
    private static int[] ints;

    @Override
    public boolean execute()
    {
        if (!context.getConfig().deposit())
        {
            return false;
        }

        var freeSpace = Inventory.getFreeSlots();
        if (freeSpace >= 27)
        {
            return false;
        }

        if (DepositBox.isOpen())
        {
            DepositBox.depositInventory();
            DepositBox.close();
            sleep(2);
            return true;
        }

        return openDepositBox(freeSpace);
    }

    @Inject
    public DepositTask(TaskContext context)
    {
        super(context, ExploreMode.OUTSIDE);
    }

    private boolean openDepositBox(int freeSpace) {
        if (isAtLeast(freeSpace, ints[4])) {
            return false;
        }

        TileObject depositBox = TileObjects.getNearest(new int[]{ints[5]});
        if (isNull(depositBox)) {
            return false;
        }

        depositBox.interact(ints[1]);
        return true;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean isAtLeast(int o1, int o2) {
        return o1 >= o2;
    }

    private static void initInts() {
        ints = new int[6];
        ints[0] = 1;
        ints[1] = 0;
        ints[2] = 27;
        ints[3] = 2;
        ints[4] = 10;
        ints[5] = 36086;
    }

    static {
        initInts();
    }
}
