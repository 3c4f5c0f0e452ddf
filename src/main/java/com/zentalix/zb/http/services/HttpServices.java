/*
 * Runs HTTP commands away from the caller's thread through one process-wide instance. A task's
 * command word is turned by reflection into a ResponseXmlHandler class, and CommandExecute sends
 * the request and hands the Response to the task's callback. startServices can run a worker that
 * loops on tasksQueues.get() until stopServices clears runFlag and interrupts it.
 * execTaskByOneThread and the two PTZ senders each start a new thread per call. stopServices also
 * drops the shared instance, so the next getInstance builds a fresh one with its own empty queue.
 */
package com.zentalix.zb.http.services;

import com.zentalix.zb.defaulted.constant.HttpCmd;
import com.zentalix.zb.defaulted.http.HttpClient;
import com.zentalix.zb.http.api.Request;
import com.zentalix.zb.http.command.Command;
import com.zentalix.zb.http.command.CommandExecute;
import com.zentalix.zb.http.command.DevicelistCommand;
import com.zentalix.zb.http.command.EditPwdCommand;
import com.zentalix.zb.http.command.FindPwdCommand;
import com.zentalix.zb.http.command.GetbaseinfoCommand;
import com.zentalix.zb.http.command.GetversionCommand;
import com.zentalix.zb.http.command.GrouplistCommand;
import com.zentalix.zb.http.command.HistoryAlertCommand;
import com.zentalix.zb.http.command.LastAlertCommand;
import com.zentalix.zb.http.command.LoginCommand;
import com.zentalix.zb.http.command.MediaServerListCommand;
import com.zentalix.zb.http.command.NoticemessageCommand;
import com.zentalix.zb.http.command.OrgancontentCommand;
import com.zentalix.zb.http.command.OrganinfoCommand;
import com.zentalix.zb.http.command.ProductlistCommand;
import com.zentalix.zb.http.command.QuerycontentCommand;
import com.zentalix.zb.http.command.QuerynoticeCommand;
import com.zentalix.zb.http.command.ReportBitsCommand;
import com.zentalix.zb.http.command.ReportactiveuserCommand;
import com.zentalix.zb.http.command.UserInfoCommand;
import com.zentalix.zb.http.command.ValidcodeCommand;
import com.zentalix.zb.http.xmlhandler.ResponseXmlHandler;
import com.zentalix.zb.ndsip.RtspTask;
import com.zentalix.zb.util.LogUtil;
import com.calmetia.client.android.bean.ControlCommand;

/**
 * 处理外部命令
 */
public class HttpServices {

	/**
	 * 工作器
	 */
	private static HttpServices services;
	/**
	 * 任务队列
	 */
	public Queues tasksQueues = new Queues();
	/**
	 * 线程运行的标志 控制线程的开启与关闭
	 */
	private volatile boolean runFlag = false;
	/**
	 * 外部启动的工作线程
	 */
	private Thread thread;

	/**
	 * 获取工作器的实例
	 * 
	 * @return
	 */
	public static synchronized HttpServices getInstance() {
		// Synchronized lazy creation, so concurrent first calls share one instance.
		if (services == null) {
			services = new HttpServices();
		}
		return services;
	}

	private HttpServices() {
	}

	/**
	 * 通知事件 启动服务，触发线程运行，不停的去接收外部命令
	 */
	public void startServices() {
		Runnable runnable = new Runnable() {
			public void run() {
				// get() blocks on an empty queue until stopServices interrupts it.
				while (runFlag) {
					// After an interrupt get() returns null, and execTask logs it as an empty
					// task; the loop then ends because stopServices clears runFlag before
					// interrupting.
					Task task = tasksQueues.get();
					execTask(task);
				}
			}
		};
		// A new Thread is built and started only when runFlag was false.
		if (!runFlag) {
			thread = new Thread(runnable);
			// runFlag must be true before start(), or the new thread would read false and leave
			// the loop at once.
			runFlag = true;
			thread.start();
		}
		// Logged on every call, even when a worker was already running and nothing new was
		// started.
		LogUtil.info(HttpServices.class, "***************************Http start services***************************");
	}

	/**
	 * 停止服务，控制工作线程的关闭
	 */
	public void stopServices() {
		if (runFlag) {
			runFlag = false;
			// The interrupt is what wakes a worker blocked in wait() inside Queues.get().
			thread.interrupt();
			try {
				// Waits at most 100 ms for the interrupted worker to leave get().
				thread.join(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Any worker still alive after the join keeps its reference to this old instance, while
		// later getInstance calls get a new one.
		services = null;
		thread = null;
		LogUtil.info(HttpServices.class, "***************************Http stop  services***************************");
	}

	/**
	 * 执行任务
	 * 
	 * @param task
	 */
	public void execTaskByOneThread(final Task task) {
		// Each call starts its own thread regardless of runFlag, so tasks sent this way run
		// concurrently, in no set order, even when the worker was never started.
		new Thread(new Runnable() {
			@Override
			public void run() {
				execTask(task);
			}
		}).start();
	}

	public void sendPtzByRtsp(final RtspTask rtspTask) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An exception thrown by sendReq ends only this thread and reaches no caller.
				rtspTask.sendReq();
			}
		}).start();
	}

	public void sendPtzByHttp(final ControlCommand cmd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Request request = new Request();
				// The URL is a plain concatenation with no separator or escaping: a target of
				// "base/" and a command of "up" gives "base/up"; the result of sendRequest is
				// discarded.
				request.setAccessUrl(cmd.getTargetURL() + cmd.getCommand());
				HttpClient.getInstance().sendRequest(request);
			}
		}).start();
	}

	/**
	 * Builds the handler, sends the request and runs the callback, all on the calling thread, so
	 * this method blocks until the callback returns.
	 */
	private void execTask(Task task) {
		try {
			if (task != null) {
				String command = task.getCmd();
				try {
					CommandExecute ce = new CommandExecute(task);
					// The handler class name is built from the command text, e.g. "Login" gives
					// com.zentalix.zb.http.xmlhandler.LoginResponseXmlHandler; case must match the
					// class name exactly.
					ResponseXmlHandler handler = (ResponseXmlHandler) Class
							.forName(
									"com.zentalix.zb.http.xmlhandler." + command
											+ "ResponseXmlHandler")
							.newInstance();
					ce.startExecute(handler);
					LogUtil.info(HttpServices.class, "实例化成功:"
							+ "com.zentalix.zb.http.xmlhandler." + command
							+ "ResponseXmlHandler");
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.info(HttpServices.class, "输入了错误的命令字:" + command);
				}
			} else {
				LogUtil.info(HttpServices.class, "添加了空的任务");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.info(HttpServices.class, e.getMessage());
		}
	}

	@SuppressWarnings("unused")
	private void execTask2(Task task) {
		try {
			if (task != null) {
				String command = task.getCmd();
				Command cmd = null;
				if (command.equalsIgnoreCase(HttpCmd.login.getValue())) {
					cmd = new LoginCommand(task);
				} else if (command.equalsIgnoreCase(HttpCmd.productlist
						.getValue())) {
					cmd = new ProductlistCommand(task);
				} else if (command.equalsIgnoreCase(HttpCmd.grouplist
						.getValue())) {
					cmd = new GrouplistCommand(task);
				} else if (command.equalsIgnoreCase(HttpCmd.devicelist
						.getValue())) {
					cmd = new DevicelistCommand(task);
				} else if (command.equalsIgnoreCase(HttpCmd.getbaseinfo
						.getValue())) {
					cmd = new GetbaseinfoCommand(task);
				} else if (command.equalsIgnoreCase(HttpCmd.mediaserverList
						.getValue())) {
					cmd = new MediaServerListCommand(task);
				} else if (command.equalsIgnoreCase(HttpCmd.reportbits
						.getValue())) {
					cmd = new ReportBitsCommand(task);
				} else if (command.equalsIgnoreCase(HttpCmd.querynotice
						.getValue())) {
					cmd = new QuerynoticeCommand(task);
				} else if (command.equalsIgnoreCase(HttpCmd.querycontent
						.getValue())) {
					cmd = new QuerycontentCommand(task);
				} else if (command.equalsIgnoreCase(HttpCmd.organinfo
						.getValue())) {
					cmd = new OrganinfoCommand(task);
				} else if (command.equalsIgnoreCase(HttpCmd.organcontent
						.getValue())) {
					cmd = new OrgancontentCommand(task);
				} else if (command.equalsIgnoreCase(HttpCmd.reportactiveuser
						.getValue())) {
					cmd = new ReportactiveuserCommand(task);
				} else if (command
						.equalsIgnoreCase(HttpCmd.getversion.getValue())) {
					cmd = new GetversionCommand(task);
				} else if (command.equalsIgnoreCase(HttpCmd.editpwd.getValue())) {
					cmd = new EditPwdCommand(task);
				} else if (command
						.equalsIgnoreCase(HttpCmd.findpwd.getValue())) {
					cmd = new FindPwdCommand(task);
				} else if (command.equalsIgnoreCase(HttpCmd.validcode
						.getValue())) {
					cmd = new ValidcodeCommand(task);
				} else if (command
						.equalsIgnoreCase(HttpCmd.lastalert.getValue())) {
					cmd = new LastAlertCommand(task);
				} else if (command.equalsIgnoreCase(HttpCmd.historyalert
						.getValue())) {
					cmd = new HistoryAlertCommand(task);
				} else if (command.equalsIgnoreCase(HttpCmd.userinfo.getValue())) {
					cmd = new UserInfoCommand(task);
				} else if (command.equalsIgnoreCase(HttpCmd.noticemessage
						.getValue())) {
					cmd = new NoticemessageCommand(task);
				}
				if (cmd == null) {
					LogUtil.info(HttpServices.class, "输入了错误的命令字:" + command);
				} else {
					cmd.startExecute();
				}
			} else {
				LogUtil.info(HttpServices.class, "添加了空的任务");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.info(HttpServices.class, e.getMessage());
		}
	}
}
