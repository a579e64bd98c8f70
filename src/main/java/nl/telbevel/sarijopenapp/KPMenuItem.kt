/*
 * Pairs a KP menu action type with its display text. The icon is not stored: each read of
 * iconResId maps the type to a drawable through the private companion function.
 */
package nl.telbevel.sarijopenapp

class KPMenuItem (val type : ActieType, val tekst: String) {

    enum class ActieType {
        KOKINUITTEKENEN,
        MOMENTSLUITEN,
        MOMENTOPENEN,
        SETBEDRAG,
        SETETA,
        COMMENTAARTOEVOEGEN,
        COMMENTAARUPDATEN,
        COMMENTAARVERWIJDEREN,
        VIEWLOGBOEK,
        VIEWSALDOS,
    }

    /**
     * Computed on every access from type.
     */
    val iconResId : Int
        get() = KPMenuItem.getIconResId(type)

    companion object {
        // The when covers every ActieType value, so it needs no else branch. Adding a new value
        // forces a new mapping here.
        private fun getIconResId(type: ActieType) : Int {
            return when (type) {
                ActieType.KOKINUITTEKENEN -> return R.drawable.ic_action_kp_kok
                ActieType.MOMENTSLUITEN -> return R.drawable.ic_action_kp_openen
                ActieType.MOMENTOPENEN -> return R.drawable.ic_action_kp_sluiten
                ActieType.SETBEDRAG -> R.drawable.ic_action_kp_bedrag
                ActieType.SETETA -> R.drawable.ic_action_kp_eta
                ActieType.COMMENTAARTOEVOEGEN -> R.drawable.ic_action_kp_commentaar
                ActieType.COMMENTAARUPDATEN -> R.drawable.ic_action_kp_commentaar_edit
                ActieType.COMMENTAARVERWIJDEREN -> R.drawable.ic_action_kp_commentaar_delete
                ActieType.VIEWLOGBOEK -> R.drawable.ic_action_kp_logboek
                ActieType.VIEWSALDOS -> R.drawable.ic_action_kp_saldo
            }
        }
    }
}
