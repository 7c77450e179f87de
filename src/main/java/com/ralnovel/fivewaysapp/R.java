package com.ralnovel.fivewaysapp;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int add_icon=0x7f020000;
        public static final int add_note=0x7f020001;
        public static final int add_people=0x7f020002;
        public static final int at_icon=0x7f020003;
        public static final int check_box_true=0x7f020004;
        public static final int check_gray=0x7f020005;
        public static final int check_green=0x7f020006;
        public static final int cnote_back=0x7f020007;
        public static final int email_back=0x7f020008;
        public static final int heading_back=0x7f020009;
        public static final int heading_icon=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
        public static final int input_back=0x7f02000c;
        public static final int input_back_blank=0x7f02000d;
        public static final int key_input=0x7f02000e;
        public static final int load_back=0x7f02000f;
        public static final int logo=0x7f020010;
        public static final int logo_black=0x7f020011;
        public static final int logo_colour_small=0x7f020012;
        public static final int logo_square=0x7f020013;
        public static final int logo_white=0x7f020014;
        public static final int logo_white_small=0x7f020015;
        public static final int meta_back=0x7f020016;
        public static final int meta_back_white=0x7f020017;
        public static final int name_back=0x7f020018;
        public static final int name_input=0x7f020019;
        public static final int next_arrow=0x7f02001a;
        public static final int next_button=0x7f02001b;
        public static final int next_white=0x7f02001c;
        public static final int password_back=0x7f02001d;
        public static final int phone_input=0x7f02001e;
        public static final int quotes_bottom=0x7f02001f;
        public static final int quotes_top=0x7f020020;
        public static final int quotes_top_black=0x7f020021;
        public static final int reg_hover=0x7f020022;
        public static final int reply_button=0x7f020023;
        public static final int reply_colour=0x7f020024;
        public static final int share_button=0x7f020025;
        public static final int share_button_gray=0x7f020026;
        public static final int share_icons=0x7f020027;
        public static final int upload_done=0x7f020028;
        public static final int upload_icon=0x7f020029;
        public static final int user_back=0x7f02002a;
        public static final int wall_back=0x7f02002b;
    }
    public static final class id {
        public static final int action_settings=0x7f080049;
        public static final int addNote=0x7f080036;
        public static final int addNoteThree=0x7f08003b;
        public static final int addNoteTwo=0x7f080040;
        public static final int alreadyReg=0x7f080019;
        public static final int atIcon=0x7f080024;
        public static final int charCount=0x7f080008;
        public static final int checkGray=0x7f080045;
        public static final int checkGreen=0x7f080046;
        public static final int checkedTrue=0x7f080003;
        public static final int container=0x7f08000c;
        public static final int email=0x7f080015;
        public static final int enterUsername=0x7f080025;
        public static final int fragContainer=0x7f080000;
        public static final int friendName=0x7f080047;
        public static final int friendUsername=0x7f080048;
        public static final int friendsList=0x7f080027;
        public static final int imageBackDash=0x7f08002e;
        public static final int imageBackOne=0x7f080034;
        public static final int imageBackThree=0x7f080039;
        public static final int imageBackTwo=0x7f08003e;
        public static final int loadFrame=0x7f08001c;
        public static final int loading=0x7f08001d;
        public static final int loadingText=0x7f08000b;
        public static final int loadingTextSend=0x7f08002d;
        public static final int logo=0x7f080017;
        public static final int logoBack=0x7f080010;
        public static final int logoOver=0x7f080009;
        public static final int logoOverImage=0x7f08002b;
        public static final int mainSendContainer=0x7f080021;
        public static final int name=0x7f080012;
        public static final int noteHeading=0x7f080005;
        public static final int noteHeadingDash=0x7f080030;
        public static final int noteHeadingOne=0x7f080037;
        public static final int noteHeadingThree=0x7f08003c;
        public static final int noteHeadingTwo=0x7f080041;
        public static final int noteMessage=0x7f080006;
        public static final int noteViewerDash=0x7f08000e;
        public static final int noteViewerIntent=0x7f08000f;
        public static final int noteViewerNotif=0x7f080020;
        public static final int notesPager=0x7f08000d;
        public static final int overlay=0x7f08001a;
        public static final int overlayBlack=0x7f08000a;
        public static final int overlayBlackSend=0x7f08002c;
        public static final int password=0x7f080014;
        public static final int passwordLogin=0x7f08001e;
        public static final int pickSomeone=0x7f080026;
        public static final int previewImage=0x7f080001;
        public static final int previewImageSend=0x7f080022;
        public static final int quotes=0x7f080032;
        public static final int reg_hover=0x7f080018;
        public static final int replyButton=0x7f080033;
        public static final int rowMain=0x7f080044;
        public static final int send=0x7f080016;
        public static final int sendLogin=0x7f08001f;
        public static final int sendNote=0x7f08002a;
        public static final int sendNoteDash=0x7f08002f;
        public static final int senderName=0x7f080038;
        public static final int senderNameDash=0x7f080031;
        public static final int senderNameThree=0x7f08003d;
        public static final int senderNameTwo=0x7f080042;
        public static final int shareIcons=0x7f080029;
        public static final int shareNote=0x7f080028;
        public static final int shareNoteText=0x7f080023;
        public static final int singleRow=0x7f080043;
        public static final int starIcon=0x7f080004;
        public static final int uploadData=0x7f080007;
        public static final int uploadingIcon=0x7f080002;
        public static final int username=0x7f080013;
        public static final int usernameLogin=0x7f08001b;
        public static final int viewNoteOne=0x7f080035;
        public static final int viewNoteThree=0x7f08003a;
        public static final int viewNoteTwo=0x7f08003f;
        public static final int wallBack=0x7f080011;
    }
    public static final class layout {
        public static final int activity_create=0x7f030000;
        public static final int activity_dash=0x7f030001;
        public static final int activity_dash_note_view=0x7f030002;
        public static final int activity_intent_note_view=0x7f030003;
        public static final int activity_load=0x7f030004;
        public static final int activity_main=0x7f030005;
        public static final int activity_notification_view=0x7f030006;
        public static final int activity_send=0x7f030007;
        public static final int dash_load_cover_layout=0x7f030008;
        public static final int dash_load_message_layout=0x7f030009;
        public static final int page_one_layout=0x7f03000a;
        public static final int page_three_layout=0x7f03000b;
        public static final int page_two_layout=0x7f03000c;
        public static final int single_row_layout=0x7f03000d;
    }
    public static final class menu {
        public static final int create=0x7f070000;
        public static final int dash=0x7f070001;
        public static final int dash_note_view=0x7f070002;
        public static final int intent_note_view=0x7f070003;
        public static final int load=0x7f070004;
        public static final int main=0x7f070005;
        public static final int notification_view=0x7f070006;
        public static final int send=0x7f070007;
    }
    public static final class string {
        public static final int action_settings=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050001;
        public static final int title_activity_create=0x7f050004;
        public static final int title_activity_dash=0x7f050003;
        public static final int title_activity_dash_note_view=0x7f050007;
        public static final int title_activity_intent_note_view=0x7f050008;
        public static final int title_activity_load=0x7f050006;
        public static final int title_activity_notification_view=0x7f050009;
        public static final int title_activity_send=0x7f050005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
