/**
 * The statistics pages. Their labels and sections have the shape of the app's PerformanceRecords,
 * which holds the numbers.
 */
public final class Stats
{
    /** Per level, seven counts: [level * 7] puzzles solved by the player, [level * 7 + 1] bankrupts hit. */
    public int[] counts = new int[21];
    public String[] labels;
    public int[] sectionMain;
    public int[] sectionSecond;
    public int[] sectionThird;
    public int[] sectionFourth;

    /** Brings the totals up to date and points the sections at them. */
    public final void compute()
    {
        PerformanceRecords records = MenuScreen.app.performance;
        records.recomputeTotals();
        labels = records.lines;
        sectionMain = records.totals;
        sectionSecond = records.levels0;
        sectionThird = records.levels1;
        sectionFourth = records.levels2;
    }

    public final void reset()
    {
        counts = new int[21];
        GameData.progress.value = 0;
        MenuScreen.app.performance.resetRecords();
        GameData.save();
    }
}
