// Stand-in for the app's server (家长助手 backend), used by the tests and the README's start command: its data and rules (API.md).
package standin;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's state (in memory, seeded at start) and one method per endpoint of API.md.
 * Answers are built of Map / List / String / Number / Boolean and written as JSON by ParentServer;
 * a refusal is thrown as {@link No}. Money is kept in fen and answered as "50.00".
 */
class State {
	/** A refusal: answered as {"status":0,"desc":desc}. */
	static class No extends RuntimeException {
		private static final long serialVersionUID = 1L;

		No(String desc) {
			super(desc);
		}
	}

	static final long PRICE = 1000; // one diagnosis service: 10.00
	static final String[][] SUBJECTS = { { "2", "数学" }, { "9", "语文" }, { "5", "化学" }, { "4", "物理" } };
	static final String[][] ITEMS = { { "学习时长", "分钟" }, { "观看视频", "个" }, { "做题", "道" }, { "攻克难题", "道" }, { "满分", "次" } };
	static final int[] WEIGHTS = { 0, 2, 1, 3, 5 }; // score = minutes/10 + 2×videos + 1×exercises + 3×hard problems + 5×full marks

	static class Parent {
		String uid, tel, password, realname, role = "妈妈";
		long balance;
		boolean jpush = true;
		List<Student> students = new ArrayList<>();
		List<Msg> msgs = new ArrayList<>();
		List<Order> orders = new ArrayList<>();
		Map<Student, String> bindStatus = new HashMap<>(); // a binding the student has not confirmed: "0" waiting, "2" refused
	}

	static class Student {
		String uid, name;
		boolean course; // the 归纳总结课 is bought
		int lessons, praises, photos;
		List<int[]> log = new ArrayList<>(); // {days ago, subject id, minutes, videos, exercises, hard problems, full marks}
		List<Diag> diags = new ArrayList<>(); // newest first
		Map<String, Integer> services = new LinkedHashMap<>(); // remaining diagnosis services per subject
	}

	static class Msg {
		String id, title, content, addtime, img = "", isread, support, type;
		int w, h;
	}

	static class Diag {
		String id, title, subject, content, addtime, isread, score;
	}

	static class Good {
		String id, subject;
		int stock;
	}

	static class Order {
		String id, type, uid, addtime, status = "1"; // type "1" purchase / "2" recharge; status "1" unpaid or 正在充值, "2" done
		Student student;
		long amount;
		Map<Good, Integer> lines = new LinkedHashMap<>();
	}

	final String origin;
	final List<Parent> parents = new ArrayList<>();
	final Map<String, Student> students = new LinkedHashMap<>();
	final List<Good> goods = new ArrayList<>();
	final Map<String, Parent> sessions = new HashMap<>();
	final Map<String, String[]> resets = new HashMap<>(); // rid → {tel, code}
	final Map<String, String> lastCodes = new HashMap<>(); // tel → last SMS code
	final SecureRandom random = new SecureRandom();
	final long now = System.currentTimeMillis();
	int seq = 50000;

	State(String origin) {
		this.origin = origin;
		// 10001 小明: bound to the seeded parent, has diagnoses (learningDiagnosis status 0); his log leaves 攻克难题 and 满分 at 0
		// for the last 7 days only. To bind: 10002 小红 no course (status 1); 10003 小刚 course, no service, 6 lessons
		// (status 2, then 4 once a service is bought); 10004 小丽 course, a service, 15 lessons, no diagnosis yet (status 5).
		Student xm = student("10001", "小明", true, 12, 6);
		int[][] log = { { 1, 2, 45, 2, 20, 0, 0 }, { 3, 4, 30, 1, 12, 0, 0 }, { 5, 9, 25, 1, 8, 0, 0 }, { 10, 5, 40, 2, 15, 2, 1 },
				{ 14, 2, 50, 3, 25, 3, 2 }, { 20, 4, 35, 2, 10, 1, 0 }, { 45, 9, 60, 3, 18, 2, 1 }, { 60, 5, 30, 1, 9, 1, 1 } };
		xm.log.addAll(List.of(log));
		xm.services.put("数学", 2);
		xm.services.put("物理", 1);
		diag(xm, "203", "化学学情诊断报告", "化学", 20, "1", "0", "化学方程式配平掌握较好。\n实验题失分较多，建议复习实验步骤。");
		diag(xm, "202", "数学学情诊断报告", "数学", 9, "1", "4", "函数部分掌握扎实，几何证明步骤不够完整。\n建议每天做两道几何证明题。");
		diag(xm, "201", "物理学情诊断报告", "物理", 2, "0", "0", "力学基础较好，电学概念容易混淆。\n建议重看“欧姆定律”一课并完成配套习题。");
		Student xh = student("10002", "小红", false, 3, 2);
		xh.log.add(new int[] { 2, 9, 20, 1, 5, 0, 0 });
		Student xg = student("10003", "小刚", true, 6, 2);
		xg.log.add(new int[] { 4, 2, 30, 1, 10, 1, 0 });
		Student xl = student("10004", "小丽", true, 15, 2);
		xl.log.add(new int[] { 6, 4, 80, 4, 30, 4, 3 });
		xl.services.put("物理", 1);

		Parent p = parent("13800138000", "123456", "小明妈妈");
		p.balance = 5000;
		p.students.add(xm);
		Parent waiting = parent("13800138001", "123456", "小刚爸爸"); // 小刚 has not confirmed the binding yet
		waiting.students.add(xg);
		waiting.bindStatus.put(xg, "0");
		Parent refused = parent("13800138002", "123456", "小红爸爸"); // 小红 refused the binding
		refused.students.add(xh);
		refused.bindStatus.put(xh, "2");
		msg(p, "101", 5, "欢迎使用家长助手", "您已成功绑定小明的账号。\n在这里可以查看孩子的学习汇报、诊断报告和消息。", "1", "1", "1", null);
		msg(p, "102", 3, "小明完成了本周的数学作业", "小明本周共完成20道数学题，正确率90%。", "0", "0", "2", "msg_102_600x400.png");
		msg(p, "103", 2, "学情诊断服务上线", "老师人工诊断孩子的学习情况，3天内反馈分析结果。\n点击下方按钮购买服务。", "0", "2", "8", "msg_103_640x320.png");
		msg(p, "104", 1, "小明获得了满分", "小明在今天的数学测验中获得满分，快去为他点赞吧！", "0", "0", "3", null);
		String[][] g = { { "1", "物理", "5" }, { "2", "数学", "30" }, { "3", "化学", "0" }, { "4", "作文", "12" } };
		for (String[] x : g) {
			Good good = new Good();
			good.id = x[0];
			good.subject = x[1];
			good.stock = Integer.parseInt(x[2]);
			goods.add(good);
		}
		Order r = order(p, "2", 15, 10000); // a finished recharge and a paid purchase in the trade log
		r.uid = p.uid;
		r.status = "2";
		Order o = order(p, "1", 12, 3 * PRICE);
		o.student = xm;
		o.lines.put(goods.get(1), 2);
		o.lines.put(goods.get(0), 1);
		o.status = "2";
	}

	Student student(String uid, String name, boolean course, int lessons, int photos) {
		Student s = new Student();
		s.uid = uid;
		s.name = name;
		s.course = course;
		s.lessons = lessons;
		s.photos = photos;
		students.put(uid, s);
		return s;
	}

	Parent parent(String tel, String password, String realname) {
		Parent p = new Parent();
		p.uid = String.valueOf(20001 + parents.size());
		p.tel = tel;
		p.password = password;
		p.realname = realname;
		parents.add(p);
		return p;
	}

	void diag(Student s, String id, String title, String subject, int daysAgo, String isread, String score, String content) {
		Diag d = new Diag();
		d.id = id;
		d.title = title;
		d.subject = subject;
		d.addtime = time(daysAgo);
		d.isread = isread;
		d.score = score;
		d.content = content;
		s.diags.add(0, d);
	}

	void msg(Parent p, String id, int daysAgo, String title, String content, String isread, String support, String type, String img) {
		Msg m = new Msg();
		m.id = id;
		m.addtime = time(daysAgo);
		m.title = title;
		m.content = content;
		m.isread = isread;
		m.support = support;
		m.type = type;
		if (img != null) {
			m.img = origin + "/img/" + img;
			Matcher x = Pattern.compile("(\\d+)x(\\d+)").matcher(img);
			x.find();
			m.w = Integer.parseInt(x.group(1));
			m.h = Integer.parseInt(x.group(2));
		}
		p.msgs.add(0, m);
	}

	Order order(Parent p, String type, int daysAgo, long amount) {
		Order o = new Order();
		o.id = String.valueOf(++seq);
		o.type = type;
		o.addtime = time(daysAgo);
		o.amount = amount;
		p.orders.add(0, o);
		return o;
	}

	String time(int daysAgo) {
		long t = daysAgo == 0 ? System.currentTimeMillis() : now - daysAgo * 86400000L;
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	static String money(long fen) {
		return String.format("%d.%02d", fen / 100, fen % 100);
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static int num(Map<String, String> q, String key, int dflt) {
		try {
			return Integer.parseInt(q.get(key));
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	/** Items [from, from+size) of a list, the page given by page (from 1) and size. */
	static <T> List<T> page(List<T> all, Map<String, String> q) {
		int size = Math.max(1, num(q, "size", 10)), from = (Math.max(1, num(q, "page", 1)) - 1) * size;
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	/**
	 * The answer's data for a path (lower case), or null for an unknown path.
	 * Every path but the four login/password ones needs a logged-in verify.
	 */
	Object answer(String path, Map<String, String> q, String verify) {
		switch (path) {
		case "/login/mobilelogin":
			return login(q);
		case "/user/registermobile":
			return register(q);
		case "/user/getpasswordmobile":
			return getPassword(q);
		case "/user/resetpasswordmobile":
			return resetPassword(q);
		}
		Function<Parent, Object> f = switch (path) {
		case "/mobile/bindstudent" -> p -> bind(p, q);
		case "/mobile/unbindstudent" -> p -> {
			p.students.remove(bound(p, q.get("student_uid")));
			return obj();
		};
		case "/mobile/changeuserrole" -> p -> changeRole(p, q.get("role"));
		case "/mobile/setjpushswitch" -> p -> {
			p.jpush = "1".equals(q.get("switch"));
			return obj("jpush_on", p.jpush);
		};
		case "/mobile/logout" -> p -> {
			sessions.remove(verify);
			return obj();
		};
		case "/mobile/newscount" -> p -> newsCount(p, bound(p, q.get("student_uid")));
		case "/mobile/messagelist" -> p -> messages(p, q);
		case "/mobile/messagedetail" -> p -> msgJson(msg(p, q.get("mid")));
		case "/mobile/readmessage" -> p -> {
			msg(p, q.get("mid")).isread = "1";
			return obj();
		};
		case "/mobile/praisemessage" -> p -> praise(msg(p, q.get("mid")));
		case "/mobile/learningreport" -> p -> report(bound(p, q.get("student_uid")));
		case "/mobile/praiselearningreport" -> p -> obj("praise", String.valueOf(++bound(p, q.get("student_uid")).praises));
		case "/mobile/learningdiagnosis" -> p -> diagnosis(bound(p, q.get("student_uid")), q);
		case "/mobile/readdiagnosis" -> p -> {
			diag(p, null, q.get("id")).isread = "1";
			return obj();
		};
		case "/mobile/learningdiagnosisscore" -> p -> score(diag(p, bound(p, q.get("student_uid")), q.get("id")), q.get("score"));
		case "/mobile/subjectservicegoods" -> p -> goods(p, bound(p, q.get("student_uid")));
		case "/mobile/createserviceorder" -> p -> createOrder(p, bound(p, q.get("student_uid")), q.get("buy_info"));
		case "/mobile/payorder" -> p -> pay(p, order(p, q.get("order_id"), "1"));
		case "/mobile/orderdetail" -> p -> orderDetail(p, order(p, q.get("order_id"), "1"));
		case "/mobile/recharge" -> p -> recharge(p, q.get("operate_uid"), q.get("amount"));
		case "/mobile/rechargeorderdetail" -> p -> {
			Order o = order(p, q.get("order_id"), "2");
			return obj("order_id", o.id, "type", "充值", "uid", o.uid, "anoumt", money(o.amount), "addtime", o.addtime, "status", Integer.parseInt(o.status));
		};
		case "/mobile/tradelog" -> p -> tradeLog(p, q);
		case "/mobile/photolist" -> p -> photos(bound(p, q.get("student_uid")));
		default -> null;
		};
		if (f == null)
			return null;
		Parent p = verify == null ? null : sessions.get(verify);
		if (p == null)
			throw new No("请先登录");
		return f.apply(p);
	}

	Parent byTel(String tel) {
		for (Parent p : parents)
			if (p.tel.equals(tel))
				return p;
		return null;
	}

	Object login(Map<String, String> q) {
		Parent p = byTel(q.get("userName"));
		if (p == null || !p.password.equals(q.get("password")))
			throw new No("用户名或密码错误");
		String verify = UUID.randomUUID().toString().replace("-", "");
		sessions.put(verify, p);
		Map<String, Object> data = obj("verify", verify, "uid", p.uid, "role", p.role, "realname", p.realname,
				"avatar", origin + "/img/avatar_" + p.uid + "_100x100.png", "amount", money(p.balance), "jpush_on", p.jpush);
		data.putAll(studentsJson(p));
		return data;
	}

	Map<String, Object> studentsJson(Parent p) {
		List<Object> list = new ArrayList<>();
		for (Student s : p.students)
			list.add(obj("uid", s.uid, "realname", s.name, "avatar", origin + "/img/avatar_" + s.uid + "_100x100.png", "bindStatus", p.bindStatus.getOrDefault(s, "1")));
		return obj("students", list);
	}

	Object register(Map<String, String> q) {
		String tel = q.getOrDefault("tel", ""), password = q.getOrDefault("password", "");
		if (!tel.matches("1\\d{10}"))
			throw new No("手机号格式错误");
		if (password.isEmpty())
			throw new No("密码不能为空");
		if (byTel(tel) != null)
			throw new No("该手机号已注册");
		return obj("uid", parent(tel, password, tel).uid);
	}

	Object getPassword(Map<String, String> q) {
		String tel = q.get("tel");
		if (byTel(tel) == null)
			throw new No("该手机号未注册");
		String rid = String.valueOf(++seq), code = String.format("%06d", random.nextInt(1000000));
		resets.put(rid, new String[] { tel, code });
		lastCodes.put(tel, code);
		System.out.println("SMS " + tel + " " + code);
		return obj("rid", rid);
	}

	Object resetPassword(Map<String, String> q) {
		String[] r = resets.get(q.get("rid"));
		if (r == null || !r[0].equals(q.get("tel")) || !r[1].equals(q.get("code")))
			throw new No("验证码错误");
		String password = q.getOrDefault("password", "");
		if (password.isEmpty())
			throw new No("密码不能为空");
		resets.remove(q.get("rid"));
		byTel(r[0]).password = password;
		return obj();
	}

	Object bind(Parent p, Map<String, String> q) {
		Student s = students.get(q.get("student_uid"));
		if (s == null)
			throw new No("学生账号不存在");
		p.students.remove(s);
		p.bindStatus.remove(s);
		p.students.add(0, s); // the app shows students.get(0): the one just bound
		return studentsJson(p);
	}

	/** The student of that uid, bound to the parent. */
	Student bound(Parent p, String uid) {
		Student s = students.get(uid);
		if (s == null)
			throw new No("学生账号不存在");
		if (!p.students.contains(s))
			throw new No("未绑定该学生");
		return s;
	}

	Object changeRole(Parent p, String role) {
		if (!List.of("妈妈", "爸爸", "其他").contains(role))
			throw new No("请选择身份");
		p.role = role;
		return obj("role", role);
	}

	Object newsCount(Parent p, Student s) {
		int m = 0, d = 0;
		for (Msg x : p.msgs)
			m += x.isread.equals("0") ? 1 : 0;
		for (Diag x : s.diags)
			d += x.isread.equals("0") ? 1 : 0;
		return obj("message", m, "diagnosis", d);
	}

	Msg msg(Parent p, String mid) {
		for (Msg m : p.msgs)
			if (m.id.equals(mid))
				return m;
		throw new No("消息不存在");
	}

	Map<String, Object> msgJson(Msg m) {
		return obj("id", m.id, "title", m.title, "content", m.content, "addtime", m.addtime, "img", m.img, "img_width", String.valueOf(m.w),
				"img_height", String.valueOf(m.h), "isread", m.isread, "is_support", m.support, "type", m.type);
	}

	/** Newest first; pid "0" starts at the newest, else at the first message older than id pid; at most size. */
	Object messages(Parent p, Map<String, String> q) {
		String pid = q.getOrDefault("pid", "0");
		int size = Math.max(1, num(q, "size", 10)), from = 0;
		if (!pid.equals("0"))
			while (from < p.msgs.size() && Long.parseLong(p.msgs.get(from).id) >= num(q, "pid", 0))
				from++;
		List<Object> list = new ArrayList<>();
		for (Msg m : p.msgs.subList(from, Math.min(from + size, p.msgs.size())))
			list.add(msgJson(m));
		return list;
	}

	Object praise(Msg m) {
		if (m.support.equals("2"))
			throw new No("该消息不能点赞");
		if (m.support.equals("1"))
			throw new No("您已经赞过了");
		m.support = "1";
		return obj("is_support", "1");
	}

	/** Figures of a student for a time scope (7, 30 days, 0 = all): [item][subject], subjects as in SUBJECTS. */
	static int[][] figures(Student s, int scope) {
		int[][] f = new int[5][4];
		for (int[] e : s.log)
			if (scope == 0 || e[0] < scope)
				for (int j = 0; j < 4; j++)
					if (SUBJECTS[j][0].equals(String.valueOf(e[1])))
						for (int i = 0; i < 5; i++)
							f[i][j] += e[2 + i];
		return f;
	}

	static int score(int[][] f) {
		int score = sum(f[0]) / 10;
		for (int i = 1; i < 5; i++)
			score += sum(f[i]) * WEIGHTS[i];
		return score;
	}

	static int sum(int[] a) {
		return Arrays.stream(a).sum();
	}

	/** Three reports, scope "7", "30", "0"; scale = % of the stand-in's students with a lower score. */
	Object report(Student s) {
		List<Object> reports = new ArrayList<>();
		for (int scope : new int[] { 7, 30, 0 }) {
			int[][] f = figures(s, scope);
			int score = score(f), lower = 0;
			for (Student o : students.values())
				lower += score(figures(o, scope)) < score ? 1 : 0;
			List<Object> items = new ArrayList<>();
			for (int i = 0; i < 5; i++) {
				int total = sum(f[i]);
				List<Object> subjects = new ArrayList<>();
				for (int j = 0; j < 4; j++) {
					int pct = total == 0 ? 0 : Math.round(100f * f[i][j] / total);
					subjects.add(obj("subject_name", SUBJECTS[j][1], "subject_amount", String.valueOf(f[i][j]), "unit", ITEMS[i][1],
							"subject_id", SUBJECTS[j][0], "subject_scale", String.valueOf(pct),
							"subject_desc", SUBJECTS[j][1] + ITEMS[i][0] + f[i][j] + ITEMS[i][1] + "，占" + pct + "%"));
				}
				items.add(obj("title", ITEMS[i][0], "amount", String.valueOf(total), "unit", ITEMS[i][1], "subjects", subjects));
			}
			reports.add(obj("time_scope", String.valueOf(scope), "score", String.valueOf(score),
					"scale", String.valueOf(100 * lower / students.size()), "list", items));
		}
		return reports;
	}

	/** status 0 with a page of diagnoses (page/size), else 1 course not bought, 2 no service, 4 fewer than 10 lessons, 5 waiting. */
	Object diagnosis(Student s, Map<String, String> q) {
		List<Object> list = new ArrayList<>();
		for (Diag d : page(s.diags, q))
			list.add(obj("id", d.id, "title", d.title, "subject_name", d.subject, "content", d.content, "addtime", d.addtime,
					"isread", d.isread, "score", d.score));
		int services = 0;
		List<Object> overtimes = new ArrayList<>();
		for (Map.Entry<String, Integer> e : s.services.entrySet())
			if (e.getValue() > 0) {
				services += e.getValue();
				overtimes.add(obj("subject_name", e.getKey(), "overtimes", String.valueOf(e.getValue())));
			}
		String status = !s.diags.isEmpty() ? "0" : !s.course ? "1" : services == 0 ? "2" : s.lessons < 10 ? "4" : "5";
		return obj("list", list, "price", money(PRICE), "summary", "学情诊断：孩子每学完10堂课，老师人工诊断一次，3天内反馈分析结果。",
				"overtimes", overtimes, "status", status);
	}

	/** A diagnosis of a student bound to the parent (of student s when s is given). */
	Diag diag(Parent p, Student s, String id) {
		for (Student x : p.students)
			if (s == null || s == x)
				for (Diag d : x.diags)
					if (d.id.equals(id))
						return d;
		throw new No("诊断报告不存在");
	}

	Object score(Diag d, String score) {
		if (score == null || !score.matches("[1-5]"))
			throw new No("评分须为1到5分");
		d.score = score;
		return obj("score", score);
	}

	Object goods(Parent p, Student s) {
		List<Object> list = new ArrayList<>();
		for (Good g : goods)
			list.add(obj("goods_id", g.id, "subject_name", g.subject, "stock", String.valueOf(g.stock), "num", g.stock > 0 ? "1" : "0"));
		return obj("uid", s.uid, "student_name", s.name, "price", money(PRICE), "overplus_money", money(p.balance), "subject_canbuy", list);
	}

	/** buy_info: [{"goods_id":"1","num":"2","name":"物理"},…], numbers quoted or not. */
	Object createOrder(Parent p, Student s, String buyInfo) {
		Map<Good, Integer> lines = new LinkedHashMap<>();
		Matcher item = Pattern.compile("\\{[^}]*\\}").matcher(buyInfo == null ? "" : buyInfo);
		while (item.find()) {
			String id = field(item.group(), "goods_id"), n = field(item.group(), "num");
			Good g = goods.stream().filter(x -> x.id.equals(id)).findFirst().orElseThrow(() -> new No("商品不存在"));
			int num = n == null ? 0 : Integer.parseInt(n);
			if (num > g.stock)
				throw new No("库存不足");
			if (num > 0)
				lines.merge(g, num, Integer::sum);
		}
		if (lines.isEmpty())
			throw new No("未选择购买次数");
		Order o = order(p, "1", 0, 0);
		o.student = s;
		o.lines = lines;
		for (int n : lines.values())
			o.amount += n * PRICE;
		return obj("order_id", o.id, "status", p.balance >= o.amount ? 1 : 0);
	}

	static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
		return m.find() ? m.group(1).trim() : null;
	}

	Order order(Parent p, String id, String type) {
		for (Order o : p.orders)
			if (o.id.equals(id) && o.type.equals(type))
				return o;
		throw new No("订单不存在");
	}

	Object pay(Parent p, Order o) {
		if (o.status.equals("2"))
			throw new No("订单已支付");
		if (p.balance < o.amount)
			throw new No("余额不足");
		for (Map.Entry<Good, Integer> e : o.lines.entrySet())
			if (e.getValue() > e.getKey().stock)
				throw new No("库存不足");
		p.balance -= o.amount;
		for (Map.Entry<Good, Integer> e : o.lines.entrySet()) {
			e.getKey().stock -= e.getValue();
			o.student.services.merge(e.getKey().subject, e.getValue(), Integer::sum);
		}
		o.status = "2";
		return obj("order_id", o.id, "amount", money(p.balance));
	}

	Object orderDetail(Parent p, Order o) {
		List<Object> list = new ArrayList<>();
		for (Map.Entry<Good, Integer> e : o.lines.entrySet())
			list.add(obj("subject_name", e.getKey().subject, "qty", String.valueOf(e.getValue())));
		return obj("list", list, "price", money(PRICE), "type", "购买学情诊断服务", "pay_price", money(o.amount), "amount", money(p.balance),
				"addtime", o.addtime, "student_name", o.student.name);
	}

	Object recharge(Parent p, String operateUid, String amount) {
		if (!p.uid.equals(operateUid) && p.students.stream().noneMatch(s -> s.uid.equals(operateUid)))
			throw new No("充值账户不存在");
		long fen;
		try {
			fen = new BigDecimal(amount).movePointRight(2).longValueExact();
		} catch (RuntimeException e) {
			fen = 0;
		}
		if (fen <= 0)
			throw new No("充值金额错误");
		Order o = order(p, "2", 0, fen);
		o.uid = operateUid;
		return obj("fn", "TN" + o.addtime.replaceAll("\\D", "") + o.id);
	}

	Object tradeLog(Parent p, Map<String, String> q) {
		List<Object> list = new ArrayList<>();
		for (Order o : page(p.orders, q)) {
			int n = o.lines.values().stream().mapToInt(Integer::intValue).sum();
			list.add(obj("orderid", o.id, "type", o.type, "title", o.type.equals("2") ? "账户充值" : "学情诊断服务" + n + "次", "amount", money(o.amount),
					"addtime", o.addtime, "status", o.status));
		}
		return list;
	}

	Object photos(Student s) {
		List<Object> list = new ArrayList<>();
		for (int i = 1; i <= s.photos; i++)
			list.add(obj("photo_url", origin + "/img/photo_" + s.uid + "_" + i + "_" + (i % 2 == 0 ? "300x400" : "400x300") + ".png"));
		return list;
	}
}
