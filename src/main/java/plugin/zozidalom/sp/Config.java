package plugin.zozidalom.sp;

/**
 * Static fields are filled from config.yml by Main.onEnable through deserialize.
 */
public class Config {
    public static double shieldVelocity; //The shield's pushback strength towards players
    public static double shieldDamage; // The damage the shield will deal.
    public static boolean shieldReverberateProjectiles; //Turns arrows back
    public static boolean shieldImmortal; //The shielded player takes no damage.
}
