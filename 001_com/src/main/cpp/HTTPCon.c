/*
 * libHTTPCon: the native HTTP/1.1 client behind tests/HTTPNativeConnection.java.
 * Connect() takes the request method, headers, connect timeout and connect attempts from the Java
 * object, sends the request head and reports back through its on* methods. The body is written in
 * chunks when the request asks for "Transfer-Encoding: chunked"; the response body may come with a
 * Content-Length, chunked, or until the server closes. The timeout applies to connect, send and
 * receive alike, as in an HTTP session.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>
#include <sys/ioctl.h>
#include <sys/socket.h>
#include <sys/time.h>

#define BUFFER_SIZE (16 * 1024)

typedef struct {
	JNIEnv *env;          /* the calling thread's env and Java object, set on each native call */
	jobject obj;
	int fd;
	int error;            /* last errno */
	long long rx, tx;     /* bytes received from and sent to the socket */
	int chunked_out;      /* the request body goes out in chunks */
	char out[BUFFER_SIZE];/* request body not sent yet */
	int out_len;
	char in[BUFFER_SIZE]; /* bytes received and not consumed yet */
	int in_pos, in_len;
	int status;           /* response code, 0 until the response head is read */
	char head[4096];      /* the response head as received, for onResponse */
	int head_len;
	long long content_length; /* -1 when the response does not give one */
	int chunked_in;
	long long body_left;  /* bytes left in the body (or current chunk); -1: until the server closes */
	int chunk_started, body_done;
	int closing;          /* failures while closing are not reported */
} Conn;

static Conn *conn(JNIEnv *env, jobject obj, jlong handle)
{
	Conn *c = (Conn *) (intptr_t) handle;
	if (c) {
		c->env = env;
		c->obj = obj;
	}
	return c;
}

/* Calls a Java method of the connection object; returns 0, or -1 when it threw. */
static int call(Conn *c, const char *name, const char *sig, jvalue *ret, ...)
{
	JNIEnv *env = c->env;
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, c->obj), name, sig);
	va_list args;
	va_start(args, ret);
	const char *type = strchr(sig, ')') + 1;
	if (*type == 'Z')
		ret->z = (*env)->CallBooleanMethodV(env, c->obj, m, args);
	else
		(*env)->CallVoidMethodV(env, c->obj, m, args);
	va_end(args);
	return (*env)->ExceptionCheck(env) ? -1 : 0;
}

static jbyteArray bytes(JNIEnv *env, const char *data, int len)
{
	jbyteArray a = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *) data);
	return a;
}

/* Reports a socket failure through onSocketErrorCode and onSocketError; returns -1. */
static int socket_error(Conn *c, int err, const char *what)
{
	jvalue r;
	char msg[256];
	c->error = err;
	snprintf(msg, sizeof msg, "%s: %s", what, err ? strerror(err) : "connection closed or no HTTP response");
	if (!c->closing && call(c, "onSocketErrorCode", "(I)V", &r, err) == 0)
		call(c, "onSocketError", "(Ljava/lang/String;I)V", &r, (*c->env)->NewStringUTF(c->env, msg), err);
	return -1;
}

static int send_all(Conn *c, const char *p, int len)
{
	while (len > 0) {
		ssize_t n = send(c->fd, p, len, MSG_NOSIGNAL);
		if (n < 0) {
			if (errno == EINTR)
				continue;
			return socket_error(c, errno, "send");
		}
		c->tx += n;
		p += n;
		len -= n;
	}
	return 0;
}

/* Sends the pending body bytes, as one chunk when the body is chunked. */
static int flush_out(Conn *c)
{
	char size[16];
	if (c->out_len == 0)
		return 0;
	if (c->chunked_out && send_all(c, size, sprintf(size, "%x\r\n", c->out_len)))
		return -1;
	if (send_all(c, c->out, c->out_len) || (c->chunked_out && send_all(c, "\r\n", 2)))
		return -1;
	c->out_len = 0;
	return 0;
}

/* Makes sure received bytes are waiting; returns their count, 0 when the server closed, -1 on error. */
static int fill(Conn *c)
{
	ssize_t n;
	if (c->in_pos < c->in_len)
		return c->in_len - c->in_pos;
	c->in_pos = c->in_len = 0;
	do
		n = recv(c->fd, c->in, sizeof c->in, 0);
	while (n < 0 && errno == EINTR);
	if (n < 0)
		return socket_error(c, errno, "recv");
	c->in_len = n;
	c->rx += n;
	return n;
}

/* Reads one line without its CR LF; returns its length, or -1 when the connection ends first. */
static int read_line(Conn *c, char *line, int max)
{
	int len = 0;
	for (;;) {
		if (fill(c) <= 0)
			return -1;
		char ch = c->in[c->in_pos++];
		if (c->status == 0 && c->head_len < (int) sizeof c->head)
			c->head[c->head_len++] = ch;
		if (ch == '\n')
			break;
		if (ch != '\r' && len < max - 1)
			line[len++] = ch;
	}
	line[len] = 0;
	return len;
}

/* Reads the status line and headers (once); returns the response code, or -1. */
static int read_head(Conn *c)
{
	char line[1024];
	int code = 0;
	jvalue r;
	if (c->status)
		return c->status;
	if (read_line(c, line, sizeof line) < 0 || sscanf(line, "HTTP/%*d.%*d %d", &code) != 1)
		return c->error ? -1 : socket_error(c, 0, "response");
	c->content_length = -1;
	while (read_line(c, line, sizeof line) > 0) {
		if (strncasecmp(line, "Content-Length:", 15) == 0)
			c->content_length = strtoll(line + 15, NULL, 10);
		else if (strncasecmp(line, "Transfer-Encoding:", 18) == 0 && strcasestr(line, "chunked"))
			c->chunked_in = 1;
	}
	c->status = code;
	c->body_left = c->chunked_in ? 0 : c->content_length;
	c->body_done = c->body_left == 0 && !c->chunked_in;
	if (call(c, "onResponse", "([BII)V", &r, bytes(c->env, c->head, c->head_len), c->head_len, code))
		return -1;
	return code;
}

/* The body has been read to its end: onCompleted() true means the caller is done with the socket. */
static int body_end(Conn *c)
{
	jvalue r;
	c->body_done = 1;
	if (call(c, "onCompleted", "()Z", &r) == 0 && r.z)
		shutdown(c->fd, SHUT_RDWR);
	return 0;
}

/* Moves up to lim body bytes to dst (or drops them when dst is NULL); 0 at the end of the body,
 * -1 when the connection fails or closes before it. */
static int read_body(Conn *c, char *dst, int lim)
{
	char line[64];
	int n;
	if (read_head(c) < 0)
		return -1;
	if (c->body_done)
		return 0;
	if (c->chunked_in && c->body_left == 0) {
		if ((c->chunk_started && read_line(c, line, sizeof line) < 0) || read_line(c, line, sizeof line) < 0)
			return -1;
		c->chunk_started = 1;
		c->body_left = strtoll(line, NULL, 16);
		if (c->body_left == 0) {
			while (read_line(c, line, sizeof line) > 0)
				;
			return body_end(c);
		}
	}
	n = fill(c);
	if (n <= 0)
		return n == 0 && c->body_left < 0 ? body_end(c) : -1;
	if (c->body_left >= 0 && n > c->body_left)
		n = (int) c->body_left;
	if (n > lim)
		n = lim;
	if (dst)
		memcpy(dst, c->in + c->in_pos, n);
	c->in_pos += n;
	if (c->body_left > 0 && (c->body_left -= n) == 0 && !c->chunked_in)
		return body_end(c), n;
	return n;
}

/* Connects with the timeout, trying each address of the host; returns the socket or -1. */
static int open_socket(Conn *c, const char *host, const char *port, int timeout)
{
	struct addrinfo hints = {0}, *list, *a;
	struct timeval tv = {timeout / 1000, (timeout % 1000) * 1000};
	int fd = -1, err = 0, rc;
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(host, port, &hints, &list) != 0) {
		c->error = EHOSTUNREACH;
		return -1;
	}
	for (a = list; a && fd < 0; a = a->ai_next) {
		struct pollfd p;
		socklen_t len = sizeof err;
		if ((fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol)) < 0)
			continue;
		fcntl(fd, F_SETFL, O_NONBLOCK);
		err = connect(fd, a->ai_addr, a->ai_addrlen) == 0 ? 0 : errno;
		if (err == EINPROGRESS) {
			p.fd = fd;
			p.events = POLLOUT;
			rc = poll(&p, 1, timeout);
			err = rc == 0 ? ETIMEDOUT : rc < 0 ? errno : 0;
			if (rc > 0)
				getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len);
		}
		if (err) {
			close(fd);
			fd = -1;
			continue;
		}
		fcntl(fd, F_SETFL, 0);
		setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
		setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
	}
	freeaddrinfo(list);
	c->error = err;
	return fd;
}

static jobject get_object(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
	return (*env)->GetObjectField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig));
}

static jint get_int(JNIEnv *env, jobject obj, const char *name)
{
	return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

/* Appends "name: value\r\n" for every request property set on the Java object. */
static int add_properties(JNIEnv *env, jobject obj, char *req, int len, int max, int *chunked)
{
	jobject map = get_object(env, obj, "mRequestProperty", "Ljava/util/Map;");
	jclass mapClass = (*env)->GetObjectClass(env, map);
	jobject keys = (*env)->CallObjectMethod(env, map, (*env)->GetMethodID(env, mapClass, "keySet", "()Ljava/util/Set;"));
	jobjectArray names = (*env)->CallObjectMethod(env, keys,
		(*env)->GetMethodID(env, (*env)->GetObjectClass(env, keys), "toArray", "()[Ljava/lang/Object;"));
	jmethodID get = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), "getRequestProperty",
		"(Ljava/lang/String;)Ljava/lang/String;");
	for (int i = 0; i < (*env)->GetArrayLength(env, names); i++) {
		jstring name = (*env)->GetObjectArrayElement(env, names, i);
		jstring value = (*env)->CallObjectMethod(env, obj, get, name);
		const char *n = (*env)->GetStringUTFChars(env, name, NULL);
		const char *v = (*env)->GetStringUTFChars(env, value, NULL);
		len += snprintf(req + len, max - len, "%s: %s\r\n", n, v);
		len = len < max - 3 ? len : max - 3;
		if (strcasecmp(n, "Transfer-Encoding") == 0 && strcasecmp(v, "chunked") == 0)
			*chunked = 1;
		(*env)->ReleaseStringUTFChars(env, name, n);
		(*env)->ReleaseStringUTFChars(env, value, v);
	}
	return len;
}

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_alvivo_speedtest_tests_HTTPNativeConnection_##name
/* The connection of the handle; a call with no connection (handle 0) returns fail. */
#define CONN(fail) Conn *c = conn(env, obj, handle); if (!c) return fail

/* Opens the connection for the URL and sends the request head; returns the handle, 0 on failure. */
NATIVE(jlong, Connect)(JNIEnv *env, jobject obj, jstring jurl)
{
	char url[2048], host[256] = "", port[8] = "80", req[8192];
	const char *u = (*env)->GetStringUTFChars(env, jurl, NULL), *path, *p;
	jstring jmethod = get_object(env, obj, "mRequestMethod", "Ljava/lang/String;");
	const char *method = jmethod ? (*env)->GetStringUTFChars(env, jmethod, NULL) : "GET";
	int attempts = get_int(env, obj, "mCheckingCount"), timeout = get_int(env, obj, "mConnectTimeOut"), len;
	Conn *c = calloc(1, sizeof *c);
	jvalue r;

	snprintf(url, sizeof url, "%s", strncmp(u, "http://", 7) == 0 ? u + 7 : u);
	(*env)->ReleaseStringUTFChars(env, jurl, u);
	path = strchr(url, '/') ? strchr(url, '/') : url + strlen(url);
	p = strchr(url, ':');
	snprintf(host, sizeof host, "%.*s", (int) ((p && p < path ? p : path) - url), url);
	if (p && p < path)
		snprintf(port, sizeof port, "%.*s", (int) (path - p - 1), p + 1);
	len = snprintf(req, sizeof req, "%s %s HTTP/1.1\r\nHost: %s%s%s\r\n", method, *path ? path : "/", host,
		strcmp(port, "80") ? ":" : "", strcmp(port, "80") ? port : "");
	if (jmethod)
		(*env)->ReleaseStringUTFChars(env, jmethod, method);
	len = add_properties(env, obj, req, len, sizeof req, &c->chunked_out);
	len += snprintf(req + len, sizeof req - len, "\r\n");

	conn(env, obj, (jlong) (intptr_t) c);
	c->fd = -1;
	for (int i = 0; c->fd < 0 && i < (attempts > 1 ? attempts : 1); i++)
		c->fd = open_socket(c, host, port, timeout);
	if (c->fd < 0) {
		socket_error(c, c->error, "connect");
		free(c);
		return 0;
	}
	if (call(c, "onSendCommand", "([B)V", &r, bytes(env, req, len)) || send_all(c, req, len)
			|| call(c, "onReady", "()Z", &r) || (r.z && read_head(c) < 0)) {
		close(c->fd);
		free(c);
		return 0;
	}
	return (jlong) (intptr_t) c;
}

/* Type 0 (close) finishes a chunked body first; type 1 (disconnect) drops what is pending. */
NATIVE(void, Close)(JNIEnv *env, jobject obj, jlong handle, jint type)
{
	Conn *c = conn(env, obj, handle);
	jvalue r;
	if (!c)
		return;
	c->closing = 1;
	if (type == 0 && c->chunked_out && !c->error && flush_out(c) == 0)
		send_all(c, "0\r\n\r\n", 5);
	call(c, "onEnd", "()V", &r);
	close(c->fd);
	free(c);
}

/* Starts the byte counters and the error code again. */
NATIVE(void, reset)(JNIEnv *env, jobject obj, jlong handle)
{
	CONN();
	c->rx = c->tx = 0;
	c->error = 0;
}

NATIVE(jint, getErrorCode)(JNIEnv *env, jobject obj, jlong handle)
{
	CONN(-1);
	return c->error;
}

NATIVE(jint, getResponse)(JNIEnv *env, jobject obj, jlong handle)
{
	CONN(-1);
	return read_head(c);
}

NATIVE(jlong, getContentLength)(JNIEnv *env, jobject obj, jlong handle)
{
	CONN(-1);
	return read_head(c) < 0 ? -1 : c->content_length;
}

/* Received bytes that can be had without blocking. */
NATIVE(jint, readAvailable)(JNIEnv *env, jobject obj, jlong handle)
{
	int queued = 0;
	CONN(-1);
	ioctl(c->fd, FIONREAD, &queued);
	return c->in_len - c->in_pos + queued;
}

NATIVE(jlong, getRxTotalBytes)(JNIEnv *env, jobject obj, jlong handle)
{
	CONN(0);
	return c->rx;
}

NATIVE(jlong, getTxTotalBytes)(JNIEnv *env, jobject obj, jlong handle)
{
	CONN(0);
	return c->tx;
}

NATIVE(jint, getSendBufferSize)(JNIEnv *env, jobject obj, jlong handle)
{
	return BUFFER_SIZE;
}

/* Body bytes written but not sent yet. */
NATIVE(jint, getTxRemainBytes)(JNIEnv *env, jobject obj, jlong handle)
{
	CONN(0);
	return c->out_len;
}

NATIVE(void, clearSendBuffer)(JNIEnv *env, jobject obj, jlong handle)
{
	CONN();
	c->out_len = 0;
}

/* Reads up to lim body bytes into the direct buffer. */
NATIVE(jint, stream_1read)(JNIEnv *env, jobject obj, jlong handle, jobject buffer, jint lim)
{
	jlong capacity = (*env)->GetDirectBufferCapacity(env, buffer);
	CONN(-1);
	if (capacity < 0)
		return -1;
	return read_body(c, (*env)->GetDirectBufferAddress(env, buffer), lim < capacity ? lim : (int) capacity);
}

/* Reads what has arrived of the body and drops it. */
NATIVE(jint, stream_1read_1dummy)(JNIEnv *env, jobject obj, jlong handle)
{
	CONN(-1);
	return read_body(c, NULL, BUFFER_SIZE);
}

/* Queues len body bytes; the send buffer goes out whenever it is full. */
static int write_body(Conn *c, jbyteArray data, int len)
{
	for (int done = 0; done < len;) {
		int n = len - done < BUFFER_SIZE - c->out_len ? len - done : BUFFER_SIZE - c->out_len;
		if (data)
			(*c->env)->GetByteArrayRegion(c->env, data, done, n, (jbyte *) c->out + c->out_len);
		else
			memset(c->out + c->out_len, 0, n);
		c->out_len += n;
		done += n;
		if (c->out_len == BUFFER_SIZE && flush_out(c))
			return -1;
	}
	return len;
}

NATIVE(jint, stream_1write)(JNIEnv *env, jobject obj, jlong handle, jbyteArray data, jint len)
{
	CONN(-1);
	return write_body(c, data, len);
}

/* Writes a send buffer's worth of zero bytes. */
NATIVE(jint, stream_1write_1dummy)(JNIEnv *env, jobject obj, jlong handle)
{
	CONN(-1);
	return write_body(c, NULL, BUFFER_SIZE);
}
