# Stand-in for the camera platform's RTSP media server: GStreamer's RTSP server serving a live
# test pattern (JPEG over RTP) at rtsp://127.0.0.1:PORT/live.sdp. Usage: rtsp_server.py [PORT]
import sys

import gi

gi.require_version('Gst', '1.0')
gi.require_version('GstRtspServer', '1.0')
from gi.repository import GLib, Gst, GstRtspServer

LAUNCH = ('( videotestsrc is-live=true ! video/x-raw,format=I420,width=320,height=240,framerate=10/1'
          ' ! jpegenc ! rtpjpegpay name=pay0 pt=26 )')


def main():
    port = sys.argv[1] if len(sys.argv) > 1 else '554'
    Gst.init(None)
    server = GstRtspServer.RTSPServer()
    server.set_address('127.0.0.1')
    server.set_service(port)
    factory = GstRtspServer.RTSPMediaFactory()
    factory.set_launch(LAUNCH)
    factory.set_shared(True)  # default protocols: UDP, UDP multicast and TCP
    server.get_mount_points().add_factory('/live.sdp', factory)
    if server.attach(None) == 0:
        print('rtsp server: cannot listen on 127.0.0.1:%s' % port, flush=True)
        sys.exit(1)
    print('rtsp server ready at rtsp://127.0.0.1:%s/live.sdp' % port, flush=True)
    GLib.MainLoop().run()


if __name__ == '__main__':
    main()
