// Part of the stand-in for the app's own backend (see StubServer): the line-map page the app's
// LineMapActivity loads (transit-map.example/map/), made from metro.json. Its links are the commands
// the app watches for: detail?...&id&name (a station's detail), selectStation?...&start=1|0 (the
// app's station picker for the start or the end) and buyTicket?... with the chosen stations, which
// the app fills in through getStationInfoFromOutSide('strStartID=..&strStartName=..&...').
package stubserver;

import stubserver.MetroData.Line;
import stubserver.MetroData.Station;

public class RouteApi {

    public static void register(final StubServer s) {
        s.path("transit-map.example", "/map/", req -> StubServer.Reply.html(mapPage(s.metro())));
    }

    private static String mapPage(MetroData m) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>线路图</title></head><body>"
                + "<p><a id=\"start\" href=\"selectStation?type=1&line=0&start=1\">选择起点</a> "
                + "<a id=\"end\" href=\"selectStation?type=1&line=0&start=0\">选择终点</a> "
                + "<a id=\"buy\" style=\"display:none\">购票</a></p>");
        for (Line l : m.lines) {
            b.append("<h3 style=\"color:#").append(l.color).append("\">").append(l.name).append("</h3><ul>");
            for (Station st : l.stations) {
                b.append("<li><a href=\"detail?type=1&line=").append(l.id).append("&id=").append(st.id)
                        .append("&name=").append(st.name).append("\">").append(st.name).append("</a></li>");
            }
            b.append("</ul>");
        }
        // The app hands over the stations its picker chose; with both ends the buy link appears.
        b.append("<script>var chosen={};"
                + "function getStationInfoFromOutSide(q){q.split('&').forEach(function(p){var kv=p.split('=');"
                + "if(kv[1])chosen[kv[0]]=kv[1];});"
                + "if(chosen.strStartID&&chosen.strStopID){var a=document.getElementById('buy');"
                + "a.href='buyTicket?type=1&count=1&strStartID='+chosen.strStartID+'&strStartName='+chosen.strStartName"
                + "+'&strStopID='+chosen.strStopID+'&strStopName='+chosen.strStopName+'&strStartNum='+chosen.strStartNum"
                + "+'&strEndNum='+chosen.strEndNum;a.style.display='inline';}}</script></body></html>");
        return b.toString();
    }
}
