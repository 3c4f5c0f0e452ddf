package com.calmetia.client.android.realwatch;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040004;
        public static final int gray=0x7f040003;
        //淡蓝色
        public static final int less_blue=0x7f040005;
        //更淡的蓝色
        public static final int less_less_blue=0x7f040006;
        public static final int orange=0x7f040002;
        public static final int white=0x7f040000;
        public static final int yellow=0x7f040001;
    }
    public static final class drawable {
        public static final int alarm=0x7f020000;
        public static final int camera_icon=0x7f020001;
        public static final int close32=0x7f020002;
        public static final int default_bg=0x7f020003;
        public static final int flower=0x7f020004;
        public static final int fullscreen32=0x7f020005;
        public static final int help=0x7f020006;
        public static final int history=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int icon_sjkj=0x7f02000a;
        public static final int leftarrow128=0x7f02000b;
        public static final int logo=0x7f02000c;
        public static final int real=0x7f02000d;
        public static final int realwatch=0x7f02000e;
        public static final int rightarrow128=0x7f02000f;
        public static final int setting=0x7f020010;
        public static final int tv128=0x7f020011;
        public static final int wo_supereye_logo_1=0x7f020012;
    }
    public static final class id {
        public static final int CameraTitle=0x7f070009;
        public static final int CameraView=0x7f07000c;
        public static final int ItemImage=0x7f07000f;
        public static final int ItemText=0x7f070011;
        public static final int ItemTitle=0x7f070010;
        public static final int LogoView=0x7f070022;
        public static final int RelativeLayout01=0x7f07000e;
        public static final int aboutUS_static=0x7f070001;
        public static final int about_copyright=0x7f070004;
        public static final int about_webhomepage=0x7f070005;
        public static final int cam_address_list=0x7f070021;
        public static final int cameraPageLayout=0x7f070006;
        public static final int control=0x7f070007;
        public static final int header=0x7f070020;
        public static final int left=0x7f07000d;
        public static final int login=0x7f07001d;
        //登入界面
        public static final int loginButton_button=0x7f07001e;
        public static final int loginLinearLayout=0x7f070013;
        public static final int loginPageLayout=0x7f070012;
        public static final int login_pop_parent=0x7f070002;
        public static final int mainPageLayout=0x7f07001f;
        public static final int password=0x7f070017;
        public static final int password_edit=0x7f070019;
        public static final int password_static=0x7f070018;
        //保留密码文本
        public static final int saveFlag=0x7f07001a;
        //保留密码复选框
        public static final int saveFlag_box=0x7f07001b;
        //自动登入调试
        public static final int testFlag_box=0x7f07001c;
        public static final int play_end=0x7f07000a;
        public static final int play_full_screen=0x7f070008;
        public static final int username=0x7f070014;
        public static final int username_edit=0x7f070016;
        public static final int username_static=0x7f070015;
        public static final int version_static=0x7f070000;
        public static final int video_layout=0x7f07000b;
        public static final int wellcome_log=0x7f070003;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int activity_wellcome_page=0x7f030001;
        //摄像头页面
        public static final int camera=0x7f030002;
        public static final int camlistitem=0x7f030003;
        //登入页面
        public static final int login=0x7f030004;
        public static final int main=0x7f030005;
        public static final int newcamera=0x7f030006;
        public static final int top_logo=0x7f030007;
    }
    public static final class string {
        public static final int app_name=0x7f050005;
        public static final int description=0x7f050006;
        //登入界面
        public static final int login=0x7f05000c;
        //登入用户名不存在
        public static final int login_no_user=0x7f05000d;
        //用户输入出错
        public static final int login_pwd_error=0x7f05000e;
        //用户密码为空
        public static final int login_pwd_insert=0x7f05000f;
        //用户名为空
        public static final int login_username_insert=0x7f050010;
        //用户登入进度框
        public static final int progressDialog01=0x7f050011;
        //显示服务器回复
        public static final int login_server_error=0x7f050012;
        //显示网络错误
        public static final int login_network_error=0x7f050013;
        //登入接口错误
        public static final int login_error_request=0x7f050014;
        public static final int menuItem01=0x7f050004;
        public static final int menuItem02=0x7f050003;
        public static final int menuItem03=0x7f050002;
        public static final int menuItem04=0x7f050001;
        public static final int menuItem05=0x7f050000;
        public static final int OK=0x7f050015;
        public static final int end=0x7f050016;
        public static final int cancel=0x7f050017;
        public static final int return_to=0x7f050018;
        public static final int play_error=0x7f050019;
        public static final int full_screen=0x7f05001a;
        public static final int version=0x7f05001b;
        public static final int aboutUS=0x7f05001c;
        public static final int waitingconnect=0x7f05001d;
        public static final int waitinglogin=0x7f05001e;
        public static final int noCamera=0x7f05001f;
        //默认服务器文本
        public static final int addressurl=0x7f050020;
        public static final int defaultURL=0x7f050021;
        public static final int sumUrl=0x7f050022;
        //始终用户名文本
        public static final int username=0x7f050007;
        //显示用户名
        public static final int username_desc=0x7f050008;
        //密码文本
        public static final int password=0x7f050009;
        //显示用户密码
        public static final int password_desc=0x7f05000a;
        //保留密码文本
        public static final int saveUserInfo=0x7f05000b;
    }
    public static final class style {
        /** 
        Base application theme (dark).Appears on menu,title and other system functions
 

        Customize this theme to match the theme of you application:
        <ul>
        <li> Use the Theme Editor to change theme colors
        <li> Replace many of the attributes below with hard-coded values
        <li>Adjust the style hierarchy as necessary
        </ul>
        
         */
        public static final int Theme=0x7f060000;
    }
}
