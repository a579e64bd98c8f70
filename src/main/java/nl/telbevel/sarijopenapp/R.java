package nl.telbevel.sarijopenapp;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int enter_from_left = 0x7f03001c;
        public static int exit_out_right = 0x7f03001d;
        public static int rotate_refresh = 0x7f03002e;
    }

    public static final class attr {
        private attr() {}

        public static int kpID = 0x7f0102b5;
    }

    public static final class color {
        private color() {}

        public static int colorAccent = 0x7f05002f;
        public static int colorPrimary = 0x7f050030;
        public static int colorPrimaryDark = 0x7f050031;
        public static int default_background = 0x7f05003d;
        public static int default_statusbar_background = 0x7f05003e;
        public static int hoofdmenu_achtergrond = 0x7f05006f;
        public static int ic_launcher_background = 0x7f050070;
        public static int tegel_achtergrond = 0x7f0503c1;
        public static int tegel_achtergrond_outdated = 0x7f0503c2;
        public static int tegel_voorgrond = 0x7f0503c3;
    }

    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 0x7f060051;
        public static int activity_vertical_margin = 0x7f060052;
        public static int navigation_drawer_width = 0x7f0603f2;
        public static int tegel_margin = 0x7f060402;
        public static int tegel_margin_double = 0x7f060403;
    }

    public static final class drawable {
        private drawable() {}

        public static int default_user = 0x7f070094;
        public static int drawer_shadow = 0x7f07009a;
        public static int ic_action_discard = 0x7f07009d;
        public static int ic_action_help = 0x7f07009e;
        public static int ic_action_kp_bedrag = 0x7f07009f;
        public static int ic_action_kp_commentaar = 0x7f0700a0;
        public static int ic_action_kp_commentaar_delete = 0x7f0700a1;
        public static int ic_action_kp_commentaar_edit = 0x7f0700a2;
        public static int ic_action_kp_eta = 0x7f0700a3;
        public static int ic_action_kp_kok = 0x7f0700a4;
        public static int ic_action_kp_logboek = 0x7f0700a5;
        public static int ic_action_kp_openen = 0x7f0700a6;
        public static int ic_action_kp_saldo = 0x7f0700a7;
        public static int ic_action_kp_sluiten = 0x7f0700a8;
        public static int ic_action_logboek = 0x7f0700a9;
        public static int ic_action_new = 0x7f0700aa;
        public static int ic_action_refresh = 0x7f0700ab;
        public static int ic_action_search = 0x7f0700ac;
        public static int ic_action_settings = 0x7f0700ad;
        public static int ic_add_circle_outline = 0x7f0700ae;
        public static int ic_filter_light = 0x7f0700ba;
        public static int ic_food_black = 0x7f0700bb;
        public static int ic_food_white = 0x7f0700bc;
        public static int ic_logout = 0x7f0700be;
        public static int ic_maps_local_see = 0x7f0700c2;
        public static int ic_null_black = 0x7f0700c8;
        public static int ic_null_white = 0x7f0700c9;
        public static int ic_remove_circle_outline = 0x7f0700ca;
        public static int ic_smallnotification = 0x7f0700cc;
        public static int ic_speech_bubble_100 = 0x7f0700cd;
        public static int ic_visibility_off = 0x7f0700ce;
        public static int notification_bell_transparent = 0x7f07010c;
        public static int selector = 0x7f070119;
    }

    public static final class id {
        private id() {}

        public static int SCROLLER_ID = 0x7f080007;
        public static int TaalRadioGroup = 0x7f08000f;
        public static int aantalTextfield = 0x7f080010;
        public static int actietextview = 0x7f080034;
        public static int action_filter = 0x7f080043;
        public static int action_logboek = 0x7f080045;
        public static int action_refresh = 0x7f08004b;
        public static int action_refresh_kp = 0x7f08004c;
        public static int action_settings = 0x7f08004d;
        public static int addBoodschapButton = 0x7f080052;
        public static int addCitaatButton = 0x7f080053;
        public static int add_boodschap_page_root = 0x7f080054;
        public static int add_citaat_page_root = 0x7f080055;
        public static int afwassersLabel = 0x7f080059;
        public static int afwassersTitelLabel = 0x7f08005a;
        public static int askPermissionButton = 0x7f080066;
        public static int beer_page_root = 0x7f080072;
        public static int bewonerImageView = 0x7f080077;
        public static int bierTextView = 0x7f080078;
        public static int bier_logboek_page_root = 0x7f080079;
        public static int bierdrinkernaamTextView = 0x7f08007a;
        public static int bierdrinkersListview = 0x7f08007b;
        public static int bierenListView = 0x7f08007c;
        public static int bierstreep_drawer_layout = 0x7f08007d;
        public static int bierstreep_navigation_drawer = 0x7f08007e;
        public static int bierstreepnaamTextView = 0x7f08007f;
        public static int biertegel = 0x7f080080;
        public static int boobs_activity_root = 0x7f080082;
        public static int boodschapTextField = 0x7f080083;
        public static int boodschappenRecyclerView = 0x7f080084;
        public static int boodschappendeletebutton = 0x7f080085;
        public static int boodschaptextview = 0x7f080086;
        public static int browser_page_root = 0x7f08008c;
        public static int button0 = 0x7f08008d;
        public static int button1 = 0x7f08008e;
        public static int button2 = 0x7f08008f;
        public static int button3 = 0x7f080090;
        public static int citaatEditText = 0x7f0800a3;
        public static int citaatTextView = 0x7f0800a4;
        public static int citatenRecyclerView = 0x7f0800a5;
        public static int citaten_page_root = 0x7f0800a6;
        public static int commentaarTextView = 0x7f0800ad;
        public static int container = 0x7f0800b1;
        public static int coordinator = 0x7f0800b6;
        public static int dnsTextview = 0x7f0800d3;
        public static int drawer_layout = 0x7f0800dc;
        public static int errorTextView = 0x7f0800ed;
        public static int etaLabel = 0x7f0800ef;
        public static int etersLabel = 0x7f0800f0;
        public static int etersTitelLabel = 0x7f0800f1;
        public static int fab = 0x7f0800f5;
        public static int gemaaktDoorTextView = 0x7f080107;
        public static int gemaaktTegenTextView = 0x7f080108;
        public static int geslotenLabel = 0x7f080109;
        public static int header = 0x7f080112;
        public static int headerCard = 0x7f080113;
        public static int helpButton = 0x7f080115;
        public static int historyTextView = 0x7f080119;
        public static int horizontalSeekBar = 0x7f08011e;
        public static int ingetekendIcon = 0x7f08012b;
        public static int ingetekendLabel = 0x7f08012c;
        public static int intekenButton = 0x7f08012d;
        public static int kokLabel = 0x7f080135;
        public static int kokTitelLabel = 0x7f080136;
        public static int kpNaamLabel = 0x7f080137;
        public static int kp_page_root = 0x7f080138;
        public static int kplogboek_page_root = 0x7f080139;
        public static int lijstLeegTextView = 0x7f080140;
        public static int logboekItemOnderschriftTextView = 0x7f080146;
        public static int logboekRecyclerView = 0x7f080147;
        public static int logboekitemdeletebutton = 0x7f080148;
        public static int logboektextview = 0x7f080149;
        public static int login_form = 0x7f08014a;
        public static int login_page_root = 0x7f08014b;
        public static int login_progress = 0x7f08014c;
        public static int logoutButton = 0x7f08014d;
        public static int main_menu_root = 0x7f08014f;
        public static int meerButton = 0x7f08016b;
        public static int menuItemRecyclerView = 0x7f08016c;
        public static int minusIcon = 0x7f080170;
        public static int naamTextView = 0x7f08018f;
        public static int naamView = 0x7f080190;
        public static int naamtextview = 0x7f080191;
        public static int navigation_drawer = 0x7f08019a;
        public static int navigation_drawer_root = 0x7f08019b;
        public static int notificationSettingsButton = 0x7f0801a6;
        public static int notification_permission_root = 0x7f0801aa;
        public static int onderschriftTextView = 0x7f0801ae;
        public static int pager = 0x7f0801c4;
        public static int pagerIndicator = 0x7f0801c5;
        public static int password = 0x7f0801cb;
        public static int plusIcon = 0x7f0801d2;
        public static int privacyButton = 0x7f0801d7;
        public static int progress = 0x7f0801d8;
        public static int progressIndicator = 0x7f0801d9;
        public static int radioButtonKP1 = 0x7f0801dd;
        public static int radioButtonKP2 = 0x7f0801de;
        public static int radioButtonKP3 = 0x7f0801df;
        public static int radiobuttonExtern = 0x7f0801e0;
        public static int radiobuttonIntern = 0x7f0801e1;
        public static int radiobuttonTaalEngels = 0x7f0801e2;
        public static int radiobuttonTaalNederlands = 0x7f0801e3;
        public static int radiobuttonTaalSpaans = 0x7f0801e4;
        public static int radiogroupBrowser = 0x7f0801e5;
        public static int radiogroupKP = 0x7f0801e6;
        public static int randomboob = 0x7f0801e7;
        public static int rationaleBody = 0x7f0801e9;
        public static int rationaleIcon = 0x7f0801ea;
        public static int rationaleTitle = 0x7f0801eb;
        public static int refreshButton = 0x7f0801ed;
        public static int reserveafwasserskokLabel = 0x7f0801ef;
        public static int reservekokLabel = 0x7f0801f0;
        public static int saldosRecyclerView = 0x7f0801f9;
        public static int saldosTextView = 0x7f0801fa;
        public static int searchThing = 0x7f080205;
        public static int settingsButton = 0x7f080213;
        public static int settings_page_root = 0x7f080214;
        public static int sign_in_button = 0x7f08021b;
        public static int skipButton = 0x7f08021d;
        public static int streepButton = 0x7f08023b;
        public static int streepButton2 = 0x7f08023c;
        public static int switcheslayout = 0x7f080241;
        public static int timestampTextview = 0x7f080263;
        public static int uitgetekendIcon = 0x7f080277;
        public static int uittekenButton = 0x7f080278;
        public static int username = 0x7f08027e;
        public static int username_login_form = 0x7f08027f;
        public static int versienummertextview = 0x7f080280;
        public static int verticalSeekBar = 0x7f080282;
        public static int webcamView = 0x7f08028d;
        public static int webcam_page_root = 0x7f08028e;
        public static int website_page_root = 0x7f08028f;
        public static int webview = 0x7f080290;
    }

    public static final class integer {
        private integer() {}

        public static int action_sign_in = 0x7f090002;
    }

    public static final class layout {
        private layout() {}

        public static int activity_add_boodschap = 0x7f0b001c;
        public static int activity_add_citaat = 0x7f0b001d;
        public static int activity_bierlogboek = 0x7f0b001e;
        public static int activity_bierstreep = 0x7f0b001f;
        public static int activity_boobs = 0x7f0b0020;
        public static int activity_boodschappen = 0x7f0b0021;
        public static int activity_browser = 0x7f0b0022;
        public static int activity_citaten = 0x7f0b0023;
        public static int activity_error = 0x7f0b0024;
        public static int activity_kp = 0x7f0b0025;
        public static int activity_kplogboek = 0x7f0b0026;
        public static int activity_login = 0x7f0b0027;
        public static int activity_main_menu = 0x7f0b0028;
        public static int activity_notification_permission = 0x7f0b0029;
        public static int activity_settings = 0x7f0b002a;
        public static int activity_webcam = 0x7f0b002b;
        public static int activity_website = 0x7f0b002c;
        public static int bierdrinkersitemview = 0x7f0b002d;
        public static int bierview = 0x7f0b002e;
        public static int boodschapview = 0x7f0b002f;
        public static int citaatview = 0x7f0b0030;
        public static int fragment_bierstreep_drawer = 0x7f0b0041;
        public static int fragment_k = 0x7f0b0042;
        public static int fragment_navigation_drawer = 0x7f0b0043;
        public static int fragment_saldos_dialog = 0x7f0b0044;
        public static int iv_refresh = 0x7f0b0047;
        public static int kplogboekitemview = 0x7f0b0048;
        public static int logboekitemview = 0x7f0b0049;
        public static int saldositemview = 0x7f0b008e;
        public static int websitemenuitemview = 0x7f0b0093;
    }

    public static final class menu {
        private menu() {}

        public static int bierstreep = 0x7f0d0000;
        public static int main_menu = 0x7f0d0001;
        public static int menu_add_boodschap = 0x7f0d0002;
        public static int menu_add_citaat = 0x7f0d0003;
        public static int menu_bierlogboek = 0x7f0d0004;
        public static int menu_boobs = 0x7f0d0005;
        public static int menu_boodschappen = 0x7f0d0006;
        public static int menu_browser = 0x7f0d0007;
        public static int menu_citaten = 0x7f0d0008;
        public static int menu_error = 0x7f0d0009;
        public static int menu_k = 0x7f0d000a;
        public static int menu_kplogboek = 0x7f0d000b;
        public static int menu_settings = 0x7f0d000c;
        public static int menu_webcam = 0x7f0d000d;
        public static int menu_website = 0x7f0d000e;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_foreground = 0x7f0e0001;
        public static int ic_launcher_round = 0x7f0e0002;
    }

    public static final class raw {
        private raw() {}

        public static int bierr = 0x7f100000;
    }

    public static final class string {
        private string() {}

        public static int AANTALx_BIERNAAM_bij_NAAM = 0x7f110000;
        public static int Boodschap = 0x7f110001;
        public static int Citaat_gemaakt_door = 0x7f110002;
        public static int Citaat_gemaakt_tegen = 0x7f110003;
        public static int ETA_ETA_aanpassen = 0x7f110004;
        public static int ETA_invullen = 0x7f110005;
        public static int Help = 0x7f110006;
        public static int Instellingen = 0x7f110007;
        public static int Logboek = 0x7f110008;
        public static int NAAM_uittekenen_als_kok = 0x7f110009;
        public static int Notificaties = 0x7f11000a;
        public static int Strepen = 0x7f11000b;
        public static int Teken_in_als_kok = 0x7f11000c;
        public static int Voeg_toe = 0x7f11000d;
        public static int __datum__OM__tijdstip__ = 0x7f11000e;
        public static int aanpassen = 0x7f11000f;
        public static int abs = 0x7f11002b;
        public static int action_settings = 0x7f11002c;
        public static int action_sign_in = 0x7f11002d;
        public static int action_sign_in_short = 0x7f11002e;
        public static int afwasser = 0x7f11002f;
        public static int afwassers = 0x7f110030;
        public static int annuleren = 0x7f110032;
        public static int app_name = 0x7f110033;
        public static int bedragControle = 0x7f110035;
        public static int bedrag_BEDRAG_aanpassen = 0x7f110036;
        public static int bedrag_invullen = 0x7f110037;
        public static int bedrag_invullen_notificatie = 0x7f110038;
        public static int bekijkLogboek = 0x7f110039;
        public static int bekijkSaldos = 0x7f11003a;
        public static int bier = 0x7f11003b;
        public static int bier_gestreept = 0x7f11003c;
        public static int bier_strepen_mislukt = 0x7f11003d;
        public static int bierdrinken_bericht_kort = 0x7f11003e;
        public static int bierdrinken_bericht_lang = 0x7f11003f;
        public static int biersysteem = 0x7f110040;
        public static int boobs = 0x7f110041;
        public static int boodschap_toegevoegd = 0x7f110042;
        public static int boodschap_toevoegen_mislukt = 0x7f110043;
        public static int boodschap_verwijderd = 0x7f110044;
        public static int boodschap_verwijderen_mislukt = 0x7f110045;
        public static int boodschappen = 0x7f110046;
        public static int browser = 0x7f11004c;
        public static int citaat_ = 0x7f110057;
        public static int citaat_onderschrift = 0x7f110058;
        public static int citaat_onderschrift_tegen = 0x7f110059;
        public static int citaat_verboden_woord_controle = 0x7f11005a;
        public static int citaten_weergeven_van = 0x7f11005b;
        public static int commentaar_aanpassen = 0x7f11005d;
        public static int commentaar_toevoegen = 0x7f11005e;
        public static int commentaar_verwijderen = 0x7f11005f;
        public static int default_web_client_id = 0x7f110072;
        public static int engels = 0x7f110073;
        public static int error_incorrect_password = 0x7f110076;
        public static int error_incorrect_username = 0x7f110077;
        public static int error_invalid_password = 0x7f110078;
        public static int error_username_field_required = 0x7f110079;
        public static int eters = 0x7f11007a;
        public static int extern = 0x7f11007c;
        public static int firebase_database_url = 0x7f110080;
        public static int gast_intekenen = 0x7f110081;
        public static int gcm_defaultSenderId = 0x7f110082;
        public static int geef_totaalbedrag_op = 0x7f110083;
        public static int geen_boodschappen = 0x7f110084;
        public static int get_notified = 0x7f110085;
        public static int gisteren = 0x7f110086;
        public static int google_api_key = 0x7f110087;
        public static int google_app_id = 0x7f110088;
        public static int google_crash_reporting_api_key = 0x7f110089;
        public static int google_storage_bucket = 0x7f11008a;
        public static int helptekst = 0x7f11008b;
        public static int i_m_in = 0x7f11008d;
        public static int iedereen = 0x7f11008f;
        public static int intekenen = 0x7f110090;
        public static int intekenen_als_kok = 0x7f110091;
        public static int intern = 0x7f110092;
        public static int invalid_password = 0x7f110093;
        public static int invalid_username = 0x7f110094;
        public static int je_bent_ingetekend = 0x7f110096;
        public static int je_bent_niet_ingetekend = 0x7f110097;
        public static int klopt_dit_bedrag = 0x7f110098;
        public static int koffiesysteem = 0x7f110099;
        public static int kok = 0x7f11009a;
        public static int kok_uittekenen = 0x7f11009b;
        public static int kp_logboek = 0x7f11009c;
        public static int kplogboek_is_leeg = 0x7f11009d;
        public static int logboek_KPNAAM = 0x7f11009e;
        public static int login_failed = 0x7f11009f;
        public static int meer = 0x7f1100c7;
        public static int mijn_KP = 0x7f1100c8;
        public static int mijn_kookploeg = 0x7f1100c9;
        public static int momentGeslotenVraag = 0x7f1100ca;
        public static int momentGeslotenVraagIntekenen = 0x7f1100cb;
        public static int moment_heropenen = 0x7f1100cc;
        public static int moment_is_gesloten = 0x7f1100cd;
        public static int moment_is_niet_gesloten = 0x7f1100ce;
        public static int moment_sluiten = 0x7f1100cf;
        public static int navigation_drawer_close = 0x7f110114;
        public static int navigation_drawer_open = 0x7f110115;
        public static int nederlands = 0x7f110116;
        public static int niet_zo_ongeduldig = 0x7f110117;
        public static int nieuw_koffiemoment = 0x7f110118;
        public static int notificatie_instellingen = 0x7f110119;
        public static int notificationrationale = 0x7f11011a;
        public static int notificaton_channel_default_description = 0x7f11011b;
        public static int notificaton_channel_default_name = 0x7f11011c;
        public static int ok = 0x7f11011d;
        public static int opslaan = 0x7f11011e;
        public static int pas_bedrag_aan = 0x7f11011f;
        public static int pas_commentaar_aan = 0x7f110120;
        public static int persoonlijk = 0x7f110126;
        public static int privacy_policy = 0x7f110127;
        public static int privacy_policy_url = 0x7f110128;
        public static int project_id = 0x7f110129;
        public static int prompt_password = 0x7f11012a;
        public static int prompt_username = 0x7f11012b;
        public static int refresh = 0x7f11012c;
        public static int saldos = 0x7f11012d;
        public static int skip = 0x7f110134;
        public static int spaans = 0x7f110135;
        public static int taal = 0x7f110137;
        public static int teken_in_als_kok_bericht = 0x7f110138;
        public static int terug = 0x7f110139;
        public static int title_activity_add_boodschap = 0x7f11013a;
        public static int title_activity_add_citaat = 0x7f11013b;
        public static int title_activity_bierstreep = 0x7f11013c;
        public static int title_activity_boodschappen = 0x7f11013d;
        public static int title_activity_citaten = 0x7f11013e;
        public static int title_activity_error = 0x7f11013f;
        public static int title_activity_kp = 0x7f110140;
        public static int title_activity_login = 0x7f110141;
        public static int title_activity_login2 = 0x7f110142;
        public static int title_activity_webcam = 0x7f110143;
        public static int toch_toevoegen = 0x7f110144;
        public static int toegevoegd_door_NAAM = 0x7f110145;
        public static int toevoegen = 0x7f110146;
        public static int uitloggen = 0x7f110147;
        public static int uitloggen_vraag = 0x7f110148;
        public static int uittekenen = 0x7f110149;
        public static int uittekenen_als_kok = 0x7f11014a;
        public static int vandaag = 0x7f11014b;
        public static int verboden_woorden = 0x7f11014c;
        public static int versie = 0x7f11014d;
        public static int verwijderen = 0x7f11014e;
        public static int voeg_commentaar_toe = 0x7f11014f;
        public static int vul_citaat_in = 0x7f110150;
        public static int vul_citaat_in_lang = 0x7f110151;
        public static int vul_naam_in = 0x7f110152;
        public static int vul_naam_in_lang = 0x7f110153;
        public static int webcam = 0x7f110154;
        public static int website = 0x7f110155;
        public static int welcome = 0x7f110156;
        public static int wil_je_NAAM_uittekenen_als_kok = 0x7f110157;
        public static int wil_je_deze_boodschap_verwijderen = 0x7f110158;
        public static int wil_je_dit_bier_verwijderen = 0x7f110159;
        public static int wil_je_je_commentaar_verwijderen = 0x7f11015a;
        public static int wil_je_jezelf_uittekenen_als_kok = 0x7f11015b;
        public static int zoeken = 0x7f11015c;
    }

    public static final class style {
        private style() {}

        public static int TelbevelMaterialTheme = 0x7f12015e;
        public static int TelbevelTheme = 0x7f12015f;
        public static int TelbevelTheme_Base = 0x7f120160;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] KPTegel = { 0x7f0102b5 };
        public static int KPTegel_kpID = 0;
    }

    public static final class xml {
        private xml() {}

        public static int backupscheme = 0x7f140000;
        public static int searchable = 0x7f140005;
    }
}
